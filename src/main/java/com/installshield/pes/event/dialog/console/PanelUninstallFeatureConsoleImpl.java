package com.installshield.pes.event.dialog.console;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Stack;
import java.util.Vector;

/**
 * Console panel for browsing the installed feature tree and toggling which features are marked for
 * uninstall. It keeps prompting until 0 (continue) is chosen.
 */
public class PanelUninstallFeatureConsoleImpl {
	
	
	
    /**
     * Resolved on every pass of the prompt loop, so $P(displayName) always takes the current
     * property value.
     */
    private static final String DESCRIPTION = "$L(com.installshield.product.i18n.ProductResources,UninstallFeaturePanel.description,$P(displayName))";

    /**
     * A null bean or one that is not a SoftwareObject counts as not marked, since instanceof is
     * false for both.
     */
    private boolean isBeanActive( ProductTree tree, String beanId ) {
	    ProductBean bean = tree.getBean( beanId );
	    if ( bean instanceof SoftwareObject )
		    return ( ( SoftwareObject ) bean ).isActiveForUninstall();
	    else
		    return false;
    }

    /**
     * Visibility is the installed state alone. Beans whose installed state is false or unreadable
     * are never listed.
     */
    private boolean isBeanVisible( ProductService service, String beanId ) {
        return isBeanInstalled( service, beanId );
    }

/**
 * Interacts with the user during panel invocation.
 * @param context ISDialogContext The user interaction context
 */
public void consoleInteractionUninstallFeature(ISDialogContext context) {
    // get current tree
    TTYDisplay tty = ( (ConsoleWizardUI) context.getWizardUI() ).getTTY();
    WizardServices services = context.getServices();
    // Null if the product service or the tree lookup fails; the failure is logged in
    // getProductTree and the panel returns.
    ProductTree productTree = getProductTree( services );
    if ( productTree == null )
        return;
    ProductBean root = productTree.getRoot();

    ProductService service = null;
    try {
        service = (ProductService)context.getService("productService");
    } catch(ServiceException e) {
        LogUtils.getLog().logEvent(this, "err", e);
        return;
    }

    // Each pass redraws the whole screen, and only choosing 0 leaves the loop. The indent is reset
    // at the top because printContext and printSelectableRoot leave it raised.
    while ( true )
    {
        // reset indent value
        tty.setBaseIndent( 0 );

        // print description
        tty.printLine( services.resolveString(DESCRIPTION) );
        tty.printLine();

        // print current location in tree, a la Scaffolding
        if ( root == productTree.getRoot() && isRootSelectable() )
        {
            printSelectableRoot( tty, productTree, root, services );
        }
        else
        {
            printContext( tty, productTree, root, services );
        }
        tty.printLine();

        // print sub features/products of root
        ProductBean beans[] = printFeatures( tty, productTree, root, services );
        tty.printLine();

        // print 'other options' header and associated options (e.g. view parent)
        printOtherOptions( tty, productTree, root, services );
        tty.printLine();

        // prompt for user to select an option
        int viewSelection = -2;
        int selection;

        // Defaults to 0 (continue). The lower bound -1 allows 'view parent' or a root toggle. It
        // rises to 0 at the top of a tree whose root is not selectable, matching
        // printOtherOptions, which then prints no -1 line. The upper bound is the number of listed
        // features, so with none listed only 0 (or -1) is accepted.
        selection = tty.promptInt(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleChooseAction"), 0, ( productTree.getParent( root ) == null && !isRootSelectable() ) ? 0 : -1, beans.length );
        tty.printLine();

        boolean found = false;
        ProductBean selectedBean = null;
        // Menu numbers start at 1, so entry n is beans[n - 1].
        if ( selection >= 1 ) { // number was selected
            // get corresponding feature
            selectedBean = beans[ selection - 1 ];

            // does the feature have subfeatures?
            if ( beanHasChildren( service, selectedBean ) ) {
                // prompt to see if they want to select this feature, or view subfeatures
                tty.printLine();
                printFeatureSelectOptions( tty, selectedBean, productTree, services );
                tty.printLine();
                // Defaults to 1. 1 toggles the feature and 2 descends into it. 0 does neither, so
                // the loop redraws the same level.
                viewSelection = tty.promptInt( LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleChooseAction"), 1, 0, 2 );
                tty.printLine();
                if ( viewSelection == 1 )
                    found = true;
                else if ( viewSelection == 2 )
                    root = selectedBean;
            }
            else {
                found = true;
            }
        }
        else if ( selection == -1 ) { // 'view parent' selected
            // At the tree root, -1 only passes the prompt bounds when the root is selectable, and
            // then it toggles the root itself.
            if ( root != productTree.getRoot() )
                root = productTree.getParent( root );
            else
            {
                found = true;
                selectedBean = root;
            }
        }
        else {
            // Only 0 reaches here, because the prompt bounds reject anything below -1.
            break;
        }

        // update the product tree if necessary
        if ( found ) {
            // Flips activeForUninstall through the service, then refetches the tree, because the
            // old tree's beans keep their old state. root is looked up again by id so the
            // reference test against getRoot() keeps working.
            setBeanActive( service, selectedBean.getBeanId(), !isBeanActive( productTree, selectedBean.getBeanId() ) );
            productTree = getProductTree( services );
            if ( productTree == null )
                break;
            root = productTree.getBean( root.getBeanId() );
        }

        // print blank line
        tty.printLine();
    }

    // reset indent
    tty.setBaseIndent( 0 );
}
/**
 * Generate options for this panel based on the current state.
 * @param context ISOptionsContext
 */
public void generateOptionsEntriesUninstallFeature(ISOptionsContext context) {
    // get the product service
    ProductService service = null;
    try {
        service = (ProductService)context.getService("productService");
    } catch(ServiceException e) {
        LogUtils.getLog().logEvent(this, "err", e);
        return;
    }
    ProductTree tree = null;
    // get the software object tree for the uninstaller
    try {
        // This tree carries 'activeForUninstall', the property the panel sets, and the generated
        // entries set it.
        tree = service.getSoftwareObjectTree( "/product.xml", new String[] { "activeForUninstall", "displayName", "visible" } );
    } catch(ServiceException e) {
        LogUtils.getLog().logEvent(this, "err", e);
        return;
    }

    Vector options = context.getOptionEntries();

    ProductTreeIterator i = ProductTreeIteratorFactory.createFeatureIterator( tree.getRoot() );
    ProductBean currentBean;

    // Every bean from the feature iterator is cast to ProductFeature.
    for ( currentBean = i.getNext(i.begin()); currentBean != i.end(); currentBean = i.getNext( currentBean ) ) {
        ProductFeature currentFeature = (ProductFeature)currentBean;
        String displayName = context.resolveString( "$P(" + currentFeature.getBeanId() + ".displayName)" );
        String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.oteTitle", new String[] { displayName });
        String doc = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.oteDoc", new String[] { displayName , currentFeature.getBeanId() });
        // With the current value this yields e.g. "-P featureId.activeForUninstall=true". The doc text
        // receives both the display name and the bean id.
        String value = "-P " + currentFeature.getBeanId() + ".activeForUninstall=";

        // value type 1 asks for a placeholder instead of the current value
        if ( context.getValueType() == 1 ) {
            value += LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "WizardBean.valueStr");
        } else {
            value += currentFeature.isActiveForUninstall();
        }

        options.addElement( new OptionsTemplateEntry( title, doc, value ) );
    }
}
/**
 * Return the current tree.
 * @param services WizardServices
 * @return ProductTree
 */
private ProductTree getProductTree( WizardServices services ) {
    ProductService service;

    ProductTree productTree = null;

    try {
        service = (ProductService)services.getService( "productService" );
        productTree = service.getSoftwareObjectTree( "/product.xml", getRequiredFeatureProperties() );
    }
    catch( ServiceException e ) {
        services.logEvent( this, "err", e );
    }

    return productTree;
}
/**
 * Get the set of feature properties to retrieve from the database.
 * @return String[]
 */
private String[] getRequiredFeatureProperties() {
    return new String[] { "activeForUninstall", "displayName" };
}
private boolean isRootSelectable() {
    return false;
}
/**
 * @param tty TTYDisplay
 * @param tree ProductTree
 * @param bean ProductBean
 * @param services WizardServices
 */
private void printSelectableRoot( TTYDisplay tty, ProductTree tree, ProductBean bean, WizardServices services ) {
    // The checkbox shows activeForUninstall. The extra indent of 3 nests the feature list under
    // this line.
    tty.printLine( "   [" + ( isBeanActive( tree, bean.getBeanId() ) ? "x" : " " ) + "] " + services.resolveString( bean.getDisplayName() ) );

    tty.setBaseIndent( tty.getBaseIndent() + 3 );
}
private void printContext( TTYDisplay tty, ProductTree tree, ProductBean bean, WizardServices services ) {
    // put all the parents of this feature into a stack so that we can print from root down to the current feature
    Stack parents = new Stack();
    ProductBean currentBean = bean;

    // Walks up from bean to the root, so popping prints the root first. For root > A > B this
    // prints "   root" at indent 0, " - A" at 3 and " - B" at 6, leaving the base indent at 9.
    while ( currentBean != null ) {
	    parents.push( currentBean );
	    currentBean = tree.getParent( currentBean );
    }

    String name;

    while ( !parents.empty() ) {
        currentBean = (ProductBean)parents.pop();
        name = services.resolveString( currentBean.getDisplayName() );

        // check to make sure we're not at the root of the tree
        if ( tree.getParent( currentBean ) == null ) {
            tty.printLine( "   " + name );
        }
        else {
            tty.printLine( " - " + name );
        }

        // increase the base indent for the next line
        tty.setBaseIndent( tty.getBaseIndent() + 3 );
    }
}
/**
 * Print the sub-features available from the indicated parent, and return an indexed array of the features.
 * @param tty TTYDisplay
 * @param parent ProductBean
 * @param services WizardServices
 * @return ProductBean[]
 */
private ProductBean[] printFeatures( TTYDisplay tty, ProductTree tree, ProductBean parent, WizardServices services ) {
    // Only displayed beans are counted, so the numbers stay contiguous and each one is its index
    // in the returned array plus one.
    int count = 1;
    ProductTreeIterator i = ProductTreeIteratorFactory.createChildIterator( parent );
    ProductBean currentBean;

    boolean printedHeader = false;
    StringBuffer buffer;
    Vector features = new Vector();

    // get product service
    ProductService service = null;
    try {
        service = (ProductService)services.getService("productService");
    } catch(ServiceException e) {
        LogUtils.getLog().logEvent(this, "err", e);
        // Returns null when the product service cannot be obtained.
        return null;
    }

    for ( currentBean = i.getNext(i.begin()); currentBean != i.end(); currentBean = i.getNext( currentBean ) ) {
        // only display this feature if it's "visible"
        if ( canDisplayBean( service, currentBean ) ) {
            // only print out header if we actually find something to display
            if ( !printedHeader )
            {
                    tty.printLine( LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleFeatureOptions") );
                    tty.printLine();
                    printedHeader = true;
            }

            buffer = new StringBuffer();
            buffer.append( formatOption( count++ ) );
            buffer.append( "." );

            // add a '+' sign if this feature has sub-features (children)
            if ( beanHasChildren( service, currentBean ) ) {
                        buffer.append( " +" );
                }
            else {
                        buffer.append( "  " );
                }

            // Shown checked when the bean is marked for uninstall, or when an inactive bean still
            // appears in the current install sequence.
            if ( isBeanRequired( service, tree, currentBean.getBeanId() ) || isBeanActive( tree, currentBean.getBeanId() ) )
                buffer.append( "[x] " );
            else
                buffer.append( "[ ] " );

            // append the display name to the buffer
            buffer.append( getNodeCaption( services.resolveString( currentBean.getDisplayName() ), false, isBeanInstalled( service, currentBean.getBeanId() ) ) );
            tty.printLine( buffer.toString() );

            features.addElement( currentBean );
        }
    }

    // Same order as the printed numbers.
    ProductBean beans[] = new ProductBean[ features.size() ];
    features.copyInto( beans );

    return beans;
}
/**
 * Print out any other options that the user may have (e.g. view parent, etc.)
 * @param tty TTYDisplay
 * @param tree ProductTree
 * @param bean ProductBean
 * @param services WizardServices
 */
private void printOtherOptions( TTYDisplay tty, ProductTree tree, ProductBean bean, WizardServices services ) {
    // hasParent gates the -1 'view parent' line. At the root, -1 appears only if the root is
    // selectable, mirroring the lower bound given to promptInt.
    boolean hasParent = tree.getParent( bean ) != null;

    // print out the header
    tty.printLine( LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleOtherOptions") );
    tty.printLine();

    // if this feature has a parent, enable the 'view parent' option
    if ( hasParent )
    {
        tty.printLine( formatOption( -1 ) + ". " + LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.viewFeaturesParent") );
    }
    else if ( bean == tree.getRoot() && isRootSelectable() )
    {
        String name = services.resolveString( bean.getDisplayName() );
        if ( isBeanActive( tree, bean.getBeanId() ) )
        tty.printLine( formatOption( -1 ) + ". " + LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.deselectFeature", new String[] { name } ) );
        else
            tty.printLine( formatOption( -1 ) + ". " + getSelectOption( name ) );
    }

    // always print out the 'continue' option
    tty.printLine( formatOption( 0 ) + ". " + getContinueOption() );
}
/**
 * Right-aligns numbers to width 3: 5 -> "  5", 12 -> " 12", -1 -> " -1". Values of 100 or more
 * come out wider, e.g. " 100".
 */
private String formatOption( int option ) {
    if ( option >= 10 )
            return " " + option;
        else if ( option >= 0 )
            return "  " + option;
    else
        return " " + option;
}
private String getContinueOption() {
    return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "UninstallFeaturePanel.continueUninstalling");
}
private String getSelectOption( String caption ) {
    return LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources",
                                            "UninstallFeaturePanel.selectFeature",
                                            new String[] { caption });
}
/**
 * Check to see if there are any features for display under this parent
 * @param service ProductService
 * @param parent ProductBean
 * @return boolean
 */
private boolean beanHasChildren( ProductService service, ProductBean parent ) {
    // Only displayable children (installed features or products) count. A feature whose children
    // are all uninstalled gets no "+" and is toggled directly.
    ProductTreeIterator i = ProductTreeIteratorFactory.createChildIterator( parent );
    ProductBean currentBean;

    for ( currentBean = i.getNext(i.begin()); currentBean != i.end(); currentBean = i.getNext( currentBean ) ) {
        if ( canDisplayBean( service, currentBean ) ) {
            return true;
        }
    }

    return false;
}
/**
 * Determine if we can display this feature in the panel
 * @param service ProductService
 * @param bean ProductBean
 * @return boolean
 */
private boolean canDisplayBean( ProductService service, ProductBean bean ) {
    // Only features and products are listed, and only when installed.
    return ( ( bean instanceof ProductFeature ) || ( bean instanceof Product ) ) && isBeanVisible( service, bean.getBeanId() );
}
/**
 * Display the options for this feature while viewing from a bean with children.
 * @param tty TTYDisplay
 * @param bean ProductBean
 * @param tree ProductTree
 * @param services WizardServices
 */
private void printFeatureSelectOptions( TTYDisplay tty, ProductBean bean, ProductTree tree, WizardServices services ) {
    String name = services.resolveString( bean.getDisplayName() );

    if ( isBeanActive( tree, bean.getBeanId() ) )
        tty.printLine( " 1. " + LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.deselectFeature", new String[] { name }));
    else
        tty.printLine( " 1. " + getSelectOption( name ) );
    tty.printLine( " 2. " + LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.viewSubfeatures", new String[] { name }));
}
/**
 * Determine if the bean is installed; if the state cannot be read it is treated as not installed.
 * @param service ProductService
 * @param beanId String
 * @return boolean
 */
private boolean isBeanInstalled( ProductService service, String beanId ) {
    // A failed read is logged and treated as not installed, which hides the bean from the panel.
    Boolean installed;
    try {
        installed = (Boolean)service.getProductBeanProperty( "/product.xml", beanId, "installed" );
    }
    catch ( ServiceException e ) {
        LogUtils.getLog().logEvent( this, "err", e );
        LogUtils.getLog().logEvent( this, "wrn", "could not determine installed state for bean " + beanId + " - assuming not installed" );
        installed = Boolean.FALSE;
    }
    return installed.booleanValue();
}
private void setBeanActive( ProductService service, String beanId, boolean active ) {
    try {
        // A failure is only logged, and the refreshed tree then still shows the old state.
        service.setProductBeanProperty( "/product.xml", beanId, "activeForUninstall", new Boolean( active ) );
    }
    catch ( ServiceException e ) {
        LogUtils.getLog().logEvent( this, "err", e );
    }
}
private String getNodeCaption( String caption, boolean required, boolean installed ) {
    return caption;
}
private SoftwareObject[] getInstallSequence( ProductService service ) throws ServiceException {
    return service.getCurrentSoftwareObjectInstallSequence( "/product.xml" );
}
/**
 * An inactive bean is required if it still appears in the current install sequence.
 * @param service ProductService
 * @param tree ProductTree
 * @param beanId String
 * @return boolean
 */
private boolean isBeanRequired( ProductService service, ProductTree tree, String beanId ) {
    try {
        ProductBean bean = tree.getBean( beanId );
        // Beans that are absent from the tree or already active return false without querying the
        // install sequence. Any service failure also counts as not required.
        if ( bean != null && !bean.isActive() ) {
            SoftwareObject[] sequence = getInstallSequence( service );
            for ( int i = 0; i < sequence.length; i++ ) {
                if ( ( (ProductBean)sequence[ i ] ).getBeanId().equals( beanId ) )
                    return true;
            }
            return false;
        }
        return false;
    }
    catch ( ServiceException e ) {
        LogUtils.getLog().logEvent( this, "err", e );
        return false;
    }
}
private boolean isBeanInstalled( String beanId, WizardServices services ) {
    Boolean installed;
    try {
        installed = (Boolean)( (ProductService)services.getService( "productService" ) ).getProductBeanProperty( "/product.xml", beanId, "installed" );
    }
    catch ( ServiceException e ) {
        services.logEvent( this, "err", e );
        services.logEvent( this, "wrn", "could not determine installed state for bean " + beanId + " - assuming not installed" );
        installed = Boolean.FALSE;
    }
    return installed.booleanValue();
}
}
