/*
 * Presents gateway scope records as a read-only table of seven localized columns on top of
 * HFTableModel. The column titles are read once from the GatewayNLS bundle into a static array
 * that every instance shares, and getColumnCount and getColumnName rely on a constructor having
 * filled it. setProvider hands a GatewayScopeProvider to the inherited data-provider machinery and
 * starts reading. getColumnObject turns each GatewayScope row into display strings, resolving the
 * namespace through Namespace and the service code through the bundle.
 */
package com.syrerio.core.console.gateway.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.hf.HFTableModel;

public class GatewayScopeTableModel extends HFTableModel {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Ltd\n\n5698-TKS\n\nCopyright Example Ltd 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Ltd\n";
    private static final String sClassRevision = "$Revision: @(#)40 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayScopeTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:32:48 $";
    /**
     * Resolves the class name once through the Class cached in gatewayScopeTableModelClass,
     * loading it by name on first use; the result tags every trace entry and exit here.
     */
    private static final String className = (GatewayScopeTableModel.gatewayScopeTableModelClass != null ? GatewayScopeTableModel.gatewayScopeTableModelClass : (GatewayScopeTableModel.gatewayScopeTableModelClass = loadClass("com.syrerio.core.console.gateway.model.GatewayScopeTableModel"))).getName();
    /**
     * Null until the first instance is built, then holds the seven titles indexed by the COLUMN_
     * constants and shared by all instances.
     */
    private static String columnNames[] = null;

    private GatewayScopeProvider scopeProvider;
    public static final int COLUMN_GATEWAY_SERVICE = 0;
    public static final int COLUMN_ORBID = 1;
    public static final int COLUMN_NAMESPACE = 2;
    public static final int COLUMN_IPADDRESS = 3;
    public static final int COLUMN_SUBNET_MASK = 4;
    public static final int COLUMN_NAT_ID = 5;
    public static final int COLUMN_NAT_NAME = 6;
    private static final int numberColumns = 7;
    static Class gatewayScopeTableModelClass;

    public GatewayScopeTableModel()
    {
        super(255);
        if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.entry(18432L, className, "Constructor");
        // Must run before getColumnCount, which dereferences the static array without a null
        // check.
        loadTableColumnNames();
        if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * static className initializer needs no throws clause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
                throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getColumnObject(Object rowObj, int columnIndex)
    {
      if(AbstractLoggers.trace.isLogging())
              AbstractLoggers.trace.entry(16384L, className, "getColumnObject");
      try
      {
      if(!(rowObj instanceof GatewayScope))
      {
          // rows that are not GatewayScope objects are arrays whose columns start at index 1
          int newColumnIndex = columnIndex + 1;
          Object rowObjects[] = (Object[])rowObj;
          Object retValue = null;
          // Short or null arrays give null instead of throwing: column 6 needs element 7, so an
          // array of length 7 yields null.
          if(rowObjects != null && rowObjects.length > newColumnIndex)
              retValue = rowObjects[newColumnIndex];
          return retValue;
      }
      GatewayScope scope = (GatewayScope)rowObj;
      // A column index outside 0 to 6 falls through the default case and returns this initial
      // value unchanged.
      String retObj = "";
      switch(columnIndex)
      {
      case 0:
              // Only the SNMP and IP codes get localized labels; GATEWAY_SERVICE_UNKNOWN or any
              // other code keeps the initial value.
              switch(scope.getGatewayService()) {
                  case GatewayServiceEnum.GATEWAY_SERVICE_SNMP:
                      retObj = GatewayNLS.getBundle().getString("GATEWAY_SNMP_SERVICE");
                      break;
                  case GatewayServiceEnum.GATEWAY_SERVICE_IP:
                      retObj = GatewayNLS.getBundle().getString("GATEWAY_IP_SERVICE");
                      break;
              }
              break;
      case 1:
              retObj = scope.getOrbName();
              break;
      case 2:
              // Looks the OID up in the table that Namespace builds from InfoService on first use.
              retObj = Namespace.getName(scope.getNamespace());
              break;
      case 3:
              // The casts require getIp and getSubnet to yield String instances, otherwise a
              // ClassCastException leaves this method.
              retObj = (String)scope.getIp();
              break;
      case 4:
              retObj = (String)scope.getSubnet();
              break;
      case 5:
              retObj = scope.getNat();
              break;
      case 6:
              retObj = scope.getNatName();
              break;
      default:
              break;
      }
      return retObj;
      }
      finally
      {
          if(AbstractLoggers.trace.isLogging())
                  AbstractLoggers.trace.exit(16384L, className, "getColumnObject");
      }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    private void loadTableColumnNames()
    {
        if(columnNames == null)
            syncLoadTableColumnNames();
    }

    public void setProvider(GatewayScopeProvider scopeProvider)
    {
        if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.entry(16384L, className, "setProvider");
        // Each call replaces the previous provider, both here and in the base class, and calls
        // startReading again.
        this.scopeProvider = scopeProvider;
        setDataProvider(scopeProvider);
        startReading();
        if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className, "setProvider");
    }

    private void syncLoadTableColumnNames()
    {
        if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.entry(8192L, className, "syncLoadTableColumnNames");
        if(columnNames == null)
        {
                // Filled in a local array and stored only when complete, so columnNames is either
                // null or holds all seven titles.
                String tempColumnNames[] = new String[7];
                tempColumnNames[0] = GatewayNLS.getBundle().getString("GATEWAY_SERVICE_COL");
                tempColumnNames[1] = GatewayNLS.getBundle().getString("ORBID_COL");
                tempColumnNames[2] = GatewayNLS.getBundle().getString("NAMESPACE");
                tempColumnNames[3] = GatewayNLS.getBundle().getString("IPADDRESS");
                tempColumnNames[4] = GatewayNLS.getBundle().getString("SUBNET_MASK_COL");
                tempColumnNames[5] = GatewayNLS.getBundle().getString("NAT_ID");
                tempColumnNames[6] = GatewayNLS.getBundle().getString("NAT_NAME_COL");
                columnNames = tempColumnNames;
        }
        if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(8192L, className, "syncLoadTableColumnNames");
    }
}
