package com.syrerio.core.console.sec.gui;

/**
 * Groups LDAP-style attribute name lists by object kind; the order of each array sets the order in
 * which attributes are requested or shown.
 */
public interface IConstants {
  
  public interface IAccount {
    public static final String[] TableAttrs = {
      "Identity", //$NON-NLS-1$
      "objectClass", //$NON-NLS-1$
      "DOID", //$NON-NLS-1$
      "cn", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "staticCapability", //$NON-NLS-1$
      "filterCapability", //$NON-NLS-1$
      "signOnTarget", //$NON-NLS-1$
      "host", //$NON-NLS-1$
      "password", //$NON-NLS-1$
      "principal", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
    };

    public static final String[] CommonOther = {
      "description", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
    };

    /**
     * Each row is an object class name followed by one attribute name that may be edited for that
     * class; a class appears once per editable attribute.
     */
    public static final String[][] EditableByObjClass= {
        {"KernelAccount","cn"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"KernelAccount","loginName"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"KernelAccount","host"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"KernelAccount","password"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"DB2Account","cn"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"DB2Account","host"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"DB2Account","password"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"NTAccount","cn"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"NTAccount","host"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"NTAccount","password"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"UNIXAccount","cn"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"UNIXAccount","host"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"UNIXAccount","password"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"WebAccount","cn"}, //$NON-NLS-1$ //$NON-NLS-2$ 
        {"WebAccount","host"}, //$NON-NLS-1$ //$NON-NLS-2$
        {"WebAccount","password"}, //$NON-NLS-1$ //$NON-NLS-2$
    };

  };

  public interface IPrincipal {
    public static final String[] InformationAttrs = {
      "cn", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "isActiveMember", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
      "isEnabled" //$NON-NLS-1$
    };

    public static final String[] BrowserAttrs = {
      "cn", //$NON-NLS-1$
      "description", //$NON-NLS-1$
    };

    public static final String[] ModificationAttrs = {
      "timeLastEnabled", //$NON-NLS-1$
      "createDateTime", //$NON-NLS-1$
      "lastModDateTime", //$NON-NLS-1$
      "lastModIdentity", //$NON-NLS-1$
      "lastModPrincipal", //$NON-NLS-1$
    };
  }

  public interface ICapability {
    public static final String[] InformationAttrs = {
      "cn", //$NON-NLS-1$
      "description", //$NON-NLS-1$
    };

    public static final String[] OtherAttrs = {
      "isActiveTarget", //$NON-NLS-1$
    };
  }

  public interface IRole {
    public static final String[] InformationAttrs = {
      "cn", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "businessCategory", //$NON-NLS-1$
    };

    public static final String[] OtherAttrs = {
      "isActiveTarget", //$NON-NLS-1$
    };
  }

  public interface IOU {
    public static final String[] InformationAttrs = {
      "ou", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "businessCategory", //$NON-NLS-1$
      "telephoneNumber", //$NON-NLS-1$
      "fax", //$NON-NLS-1$
    };

    public static final String[] LocationAttrs = {
      "postalAddress", //$NON-NLS-1$
      "postalCode", //$NON-NLS-1$
      "postalOfficeBox", //$NON-NLS-1$
      "st", //$NON-NLS-1$
      "street", //$NON-NLS-1$
      "physicalDeliveryOfficeName", //$NON-NLS-1$
      "preferredDeliveryMethod", //$NON-NLS-1$
      "registeredAddress", //$NON-NLS-1$
    };

    public static final String[] OtherAttrs = {
      "isActiveTarget", //$NON-NLS-1$
    };

    public static final String[] TableAttrs = {
      "ou", //$NON-NLS-1$
      "cn", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "businessCategory", //$NON-NLS-1$
      "fax", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
      "physicalDeliveryOfficeName", //$NON-NLS-1$
      "postalAddress", //$NON-NLS-1$
      "postalCode", //$NON-NLS-1$
      "postalOfficeBox", //$NON-NLS-1$
      "preferredDeliveryMethod", //$NON-NLS-1$
      "registeredAddress", //$NON-NLS-1$
      "st", //$NON-NLS-1$
      "street", //$NON-NLS-1$
      "telephoneNumber", //$NON-NLS-1$
    };
  }

  public interface IManagedElement {
    public static final String[] TableAttrs = {
      "objectClass", //$NON-NLS-1$
      "description", //$NON-NLS-1$
    };
  }

  public interface IModification {
    public static final String[] Attrs = {
      "createDateTime", //$NON-NLS-1$
      "lastModDateTime", //$NON-NLS-1$
      "lastModIdentity", //$NON-NLS-1$
      "lastModPrincipal", //$NON-NLS-1$
    };
  }

  public interface IPerson {
    /**
     * Holds the identification, job, contact, mail and status attributes plus the audit
     * attributes, so filters can match on any of them.
     */
    public static final String[] FilterAttrs = {
      "cn", //$NON-NLS-1$
      "objectClass", //$NON-NLS-1$
      "givenName", //$NON-NLS-1$
      "middleName", //$NON-NLS-1$
      "sn", //$NON-NLS-1$
      "generationalQualifier", //$NON-NLS-1$
      "initials", //$NON-NLS-1$
      "employeeNumber", //$NON-NLS-1$
      "employeeType", //$NON-NLS-1$
      "telephoneNumber", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "businessCategory", //$NON-NLS-1$
      "title", //$NON-NLS-1$
      "assistant", //$NON-NLS-1$
      "departmentNumber", //$NON-NLS-1$
      "roomNumber", //$NON-NLS-1$
      "manager", //$NON-NLS-1$
      "photo", //$NON-NLS-1$
      "primaryRole", //$NON-NLS-1$
      "mobile", //$NON-NLS-1$
      "pager", //$NON-NLS-1$
      "homePhone", //$NON-NLS-1$
      "st", //$NON-NLS-1$
      "street", //$NON-NLS-1$
      "registeredAddress", //$NON-NLS-1$
      "physicalDeliveryOfficeName", //$NON-NLS-1$
      "postalAddress", //$NON-NLS-1$
      "postalCode", //$NON-NLS-1$
      "postOfficeBox", //$NON-NLS-1$
      "preferredDeliveryMethod", //$NON-NLS-1$
      "fax", //$NON-NLS-1$
      "mail", //$NON-NLS-1$
      "homePostalAddress", //$NON-NLS-1$
      "carLicense", //$NON-NLS-1$

      "isActiveMember", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
      "isEnabled", //$NON-NLS-1$

      //
      // Audit
      //
      "timeLastEnabled", //$NON-NLS-1$
      "createDateTime", //$NON-NLS-1$
      "lastModDateTime", //$NON-NLS-1$
      "lastModIdentity", //$NON-NLS-1$
      "lastModPrincipal", //$NON-NLS-1$
    };

    /**
     * Same attributes as FilterAttrs, but createDateTime and lastModDateTime are moved up next to
     * the name columns.
     */
    public static final String[] TableAttrs = {
      "cn", //$NON-NLS-1$
      "objectClass", //$NON-NLS-1$
      "givenName", //$NON-NLS-1$
      "middleName", //$NON-NLS-1$
      "sn", //$NON-NLS-1$
      "createDateTime", //$NON-NLS-1$
      "lastModDateTime", //$NON-NLS-1$
      "generationalQualifier", //$NON-NLS-1$
      "initials", //$NON-NLS-1$
      "employeeNumber", //$NON-NLS-1$
      "employeeType", //$NON-NLS-1$
      "telephoneNumber", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "businessCategory", //$NON-NLS-1$
      "title", //$NON-NLS-1$
      "assistant", //$NON-NLS-1$
      "departmentNumber", //$NON-NLS-1$
      "roomNumber", //$NON-NLS-1$
      "manager", //$NON-NLS-1$
      "photo", //$NON-NLS-1$
      "primaryRole", //$NON-NLS-1$
      "mobile", //$NON-NLS-1$
      "pager", //$NON-NLS-1$
      "homePhone", //$NON-NLS-1$
      "st", //$NON-NLS-1$
      "street", //$NON-NLS-1$
      "registeredAddress", //$NON-NLS-1$
      "physicalDeliveryOfficeName", //$NON-NLS-1$
      "postalAddress", //$NON-NLS-1$
      "postalCode", //$NON-NLS-1$
      "postOfficeBox", //$NON-NLS-1$
      "preferredDeliveryMethod", //$NON-NLS-1$
      "fax", //$NON-NLS-1$
      "mail", //$NON-NLS-1$
      "homePostalAddress", //$NON-NLS-1$
      "carLicense", //$NON-NLS-1$

      "isActiveMember", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
      "isEnabled", //$NON-NLS-1$

      //
      // Audit
      //
      "timeLastEnabled", //$NON-NLS-1$
      "lastModIdentity", //$NON-NLS-1$
      "lastModPrincipal", //$NON-NLS-1$
    };

    /**
     * Leaves out objectClass, the status flags and the audit attributes.
     */
    public static final String[] BrowserAttrs = {
      "cn", //$NON-NLS-1$
      "givenName", //$NON-NLS-1$
      "middleName", //$NON-NLS-1$
      "sn", //$NON-NLS-1$
      "generationalQualifier", //$NON-NLS-1$
      "initials", //$NON-NLS-1$
      "employeeNumber", //$NON-NLS-1$
      "employeeType", //$NON-NLS-1$
      "telephoneNumber", //$NON-NLS-1$
      "description", //$NON-NLS-1$
      "businessCategory", //$NON-NLS-1$
      "title", //$NON-NLS-1$
      "assistant", //$NON-NLS-1$
      "departmentNumber", //$NON-NLS-1$
      "roomNumber", //$NON-NLS-1$
      "manager", //$NON-NLS-1$
      "photo", //$NON-NLS-1$
      "primaryRole", //$NON-NLS-1$
      "mobile", //$NON-NLS-1$
      "pager", //$NON-NLS-1$
      "homePhone", //$NON-NLS-1$
      "st", //$NON-NLS-1$
      "street", //$NON-NLS-1$
      "registeredAddress", //$NON-NLS-1$
      "physicalDeliveryOfficeName", //$NON-NLS-1$
      "postalAddress", //$NON-NLS-1$
      "postalCode", //$NON-NLS-1$
      "postOfficeBox", //$NON-NLS-1$
      "preferredDeliveryMethod", //$NON-NLS-1$
      "fax", //$NON-NLS-1$
      "mail", //$NON-NLS-1$
      "homePostalAddress", //$NON-NLS-1$
      "carLicense", //$NON-NLS-1$
    };

    public static final String[] IdentificationAttrs = {
      "cn", //$NON-NLS-1$
      "givenName", //$NON-NLS-1$
      "sn", //$NON-NLS-1$
      "middleName", //$NON-NLS-1$
      "initials", //$NON-NLS-1$
      "generationalQualifier", //$NON-NLS-1$
      "telephoneNumber", //$NON-NLS-1$
    };

    public static final String[] DetailedIdentificationAttrs = {
      "description", //$NON-NLS-1$
      "employeeNumber", //$NON-NLS-1$
      "employeeType", //$NON-NLS-1$
    };

    public static final String[] JobInformationAttrs = {
      "businessCategory", //$NON-NLS-1$
      "title", //$NON-NLS-1$
      "assistant", //$NON-NLS-1$
      "departmentNumber", //$NON-NLS-1$
      "roomNumber", //$NON-NLS-1$
      "manager", //$NON-NLS-1$
    };

    public static final String[] ContactInfoAttrs = {
      "mobile", //$NON-NLS-1$
      "pager", //$NON-NLS-1$
      "homePhone", //$NON-NLS-1$
      "carLicense", //$NON-NLS-1$
    };

    public static final String[] MailAttrs = {
      "st", //$NON-NLS-1$
      "street", //$NON-NLS-1$
      "registeredAddress", //$NON-NLS-1$
      "physicalDeliveryOfficeName", //$NON-NLS-1$
      "postalAddress", //$NON-NLS-1$
      "postalCode", //$NON-NLS-1$
      "postOfficeBox", //$NON-NLS-1$
    };

    public static final String[] DetailedMailAttrs = {
      "preferredDeliveryMethod", //$NON-NLS-1$
      "fax", //$NON-NLS-1$
      "mail", //$NON-NLS-1$
      "homePostalAddress", //$NON-NLS-1$
    };

    public static final String[] OtherAttrs = {
      "isActiveMember", //$NON-NLS-1$
      "isActiveTarget", //$NON-NLS-1$
      "isEnabled", //$NON-NLS-1$
    };

    /**
     * Shares the principal's array rather than copying it, so a change to one changes both.
     */
    public static final String[] ModificationAttrs = IPrincipal.ModificationAttrs;
  }


}
