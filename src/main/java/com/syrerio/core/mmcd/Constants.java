package com.syrerio.core.mmcd;

/** This holds constants used in various places in MMCD.<br><br>

*/
public interface Constants
{
    /** name of the inventory node.
    */
    public static String INVENTORY_PATH = "/com/syrerio/core/mmcd/inventory/";

    /** name of the components subnode.
    */
    public static String COMPONENTS_PATH = "/com/syrerio/core/mmcd/inventory/components/";

    /** the location of the preference that stores the desired components.
    */
    public static String DESIRED_PATH = "/com/syrerio/core/mmcd/inventory/desiredComponents/";

    /** the location of the preference that stores the installed components.
    */
    public static String INSTALLED_PATH = "/com/syrerio/core/mmcd/inventory/installedComponents/";

    /** the location of the preference that stores the desired available components.
    */
    public static String DESIRED_AVAILABLE_PATH = "/com/syrerio/core/mmcd/inventory/desiredAvailableComponents/";

    /** the location of the preference that stores the available components.
    */
    public static String AVAILABLE_PATH = "/com/syrerio/core/mmcd/inventory/availableComponents/";

    /** the location of the preference that stores the usable components.
    */
    public static String USABLE_PATH = "/com/syrerio/core/mmcd/inventory/usableComponents/";

    /** the location of the preference that stores any upgrade information.
    */
    public static String UPGRADES_PATH = "/com/syrerio/core/mmcd/inventory/upgrades/";

    /** a handy constant denoting an empty (zero length) string
    */
    public static String EMPTY_STRING = new String();

    /** Used to delimit (separate) items when the items are contained in a composite string.
    */
    public static String DELIMETER = ";";

    /** denotes a null component type
    */
    public static final int UNSPECIFIED_TYPE = 0;

    /** denotes implementation component type - java class libraries
    */
    public static final int IMPLEMENTATION_TYPE = 1;

    /** denotes interface code component type - java class libraries with the interfaces of implementation components
    */
    public static final int INTERFACE_TYPE = 2;

    /** denotes data component type - files/directories loaded/used at build time
    */
    public static final int DATA_TYPE = 3;

    /** denotes native code component type - JNI libraries and the like
    */
    public static final int NATIVE_CODE_TYPE = 4;

    /** denotes common code componenent type, components that are used by many infrastructure components.  asn.1 libraries are an example of this
    */
    public static final int COMMON_TYPE = 5;

    /** denotes a utility component, where something is provided by the component that is not required by the infrastructure.  This component is used by the application.  Dispatcher scripts are an example of this component type
    */
    public static final int UTILITY_TYPE = 6;

    /** denotes a embedded technology type
    */
    public static final int EMBEDDED_TECHNOLOGY_TYPE = 8;

    /** denotes Java Native Interface component type
    */
    public static final int JNI_TYPE = 9;

    /** denotes simple Java archive jar component type
    */
    public static final int SIMPLE_JAR_TYPE = 12;

    /** denotes plugin component type
    */
    public static final int PLUGIN_TYPE = 13;
};
