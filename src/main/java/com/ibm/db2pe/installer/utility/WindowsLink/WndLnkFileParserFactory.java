package com.ibm.db2pe.installer.utility.WindowsLink;

/**
 *
 * This class creates the parsers for Windows link files
 */

public class WndLnkFileParserFactory
{
    private static final WndLnkFileParserFactory instance = new WndLnkFileParserFactory();

    public static WndLnkFileParserFactory getInstance()
    {
        return instance;
    }

    /**
     * A new parser on each call, because a parser keeps the data and path of its last parse.
     */
    public IWndLnkFileParser createParser()
    {
        return new WndLnkFileParser();
    }
}
