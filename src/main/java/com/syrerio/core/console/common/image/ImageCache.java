/*
 * Loads named image resources as Swing icons and keeps them in one static map shared by all
 * callers, so repeated requests for the same name reuse one ImageIcon. The public string constants
 * are the resource file names that callers pass as keys to get. Each map value is a SoftReference,
 * so the garbage collector may drop an icon under memory pressure; get then loads it again and
 * replaces the entry. The class cannot be instantiated and has no state other than the map.
 */
package com.syrerio.core.console.common.image;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Caches and retrieves commonly used images
 * 
 */
public final class ImageCache
{
	private static final String COPYRIGHT = 
	  "\nLicensed Materials - Property of Example Vendor\n" + 
	  "\n" + 
	  "5698-TKS\n" + 
	  "\n" + 
	  "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + 
	  "\n" + 
	  "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	  "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	
	  private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/common/image/ImageCache.java, mm_mac, tks_1.1.0 00/12/11 13:37:17 $";


  /** image constants */
  public static final String INVALID_ENTRY = "invalid_entry.gif";
  
  /**
   * Each constant is both the file name that is loaded and the key under which the icon is stored,
   * so two different constants always mean two separate cache entries.
   */
  public static final String MOVE_FORWARD_16 = "B_forward_16.gif";
  public static final String MOVE_BACKWARD_16 = "B_back_16.gif";
  
  /**
   * Toolbar images come in sets of four, marked by suffix: plain, mouse-over, pushed and
   * unavailable. Callers select a variant by passing the matching constant; get never picks one.
   */
  public static final String TB_DELETE_24 = "TB_delete_24.gif";
  public static final String TB_DELETE_MOUSEOV_24 = "TB_delete_mouseov_24.gif";
  public static final String TB_DELETE_PUSHED_24 = "TB_delete_pushed_24.gif";
  public static final String TB_DELETE_UNAVAIL_24 = "TB_delete_unavail_24.gif";

  public static final String TB_EDIT_FILTER_24 = "TB_edit_filter_24.gif";
  /**
   * This set spells its variants "m-ovr" and "pushd" in the file names, unlike the "mouseov" and
   * "pushed" used elsewhere. A file name built from a pattern would not match, so use the
   * constants.
   */
  public static final String TB_EDIT_FILTER_MOUSEOV_24 = "TB_edit_filter_m-ovr_24.gif";
  public static final String TB_EDIT_FILTER_PUSHED_24 = "TB_edit_filter_pushd_24.gif";
  public static final String TB_EDIT_FILTER_UNAVAIL_24 = "TB_edit_filter_unavail_24.gif";

  public static final String TB_EDIT_ORSET_LIBRARY_24 = "TB_edit_orset_library_24.gif";
  public static final String TB_EDIT_ORSET_LIBRARY_MOUSEOV_24 = "TB_edit_orset_library_m-ovr_24.gif";
  public static final String TB_EDIT_ORSET_LIBRARY_PUSHED_24 = "TB_edit_orset_library_pushd_24.gif";
  public static final String TB_EDIT_ORSET_LIBRARY_UNAVAIL_24 = "TB_edit_orset_library_unavail_24.gif";

  public static final String TB_PARENT_24 = "TB_parent_24.gif";
  public static final String TB_PARENT_MOUSEOV_24 = "TB_parent_mouseov_24.gif";
  public static final String TB_PARENT_PUSHED_24 = "TB_parent_pushed_24.gif";
  public static final String TB_PARENT_UNAVAIL_24 = "TB_parent_unavail_24.gif";

  public static final String TB_REFRESH_24 = "TB_refresh_24.gif";
  public static final String TB_REFRESH_MOUSEOV_24 = "TB_refresh_mouseov_24.gif";
  public static final String TB_REFRESH_PUSHED_24 = "TB_refresh_pushed_24.gif";
  public static final String TB_REFRESH_UNAVAIL_24 = "TB_refresh_unavail_24.gif";

  public static final String TB_SELECT_24 = "TB_select_24.gif";
  public static final String TB_SELECT_MOUSEOV_24 = "TB_select_mouseov_24.gif";
  public static final String TB_SELECT_PUSHED_24 = "TB_select_pushed_24.gif";
  public static final String TB_SELECT_UNAVAIL_24 = "TB_select_unavail_24.gif";

  public static final String TB_STOP_24 = "TB_stop_24.gif";
  public static final String TB_STOP_MOUSEOV_24 = "TB_stop_mouseov_24.gif";
  public static final String TB_STOP_PUSHED_24 = "TB_stop_pushed_24.gif";
  public static final String TB_STOP_UNAVAIL_24 = "TB_stop_unavail_24.gif";

  /**
   * These use the "16" suffix, like the move and space images, while the toolbar sets use "24";
   * the cache treats both groups the same.
   */
  public static final String TV_ALERT_STATUS_16 = "TV_alert_status_16.gif";
  public static final String TV_COMPONENT_16 = "TV_component_16.gif";
  public static final String TV_COMPONENT_DEPOT_16 = "TV_component_depot_16.gif";
  public static final String TV_COMPONENT_SET_16 = "TV_component_set_16.gif";

  public static final String TV_CRITICAL_STATUS_16 = "TV_critical_status_16.gif"; 

  public static final String TV_FILTER_16 = "TV_filter_16.gif";
  public static final String TV_FILTER_COLLECTION_16 = "TV_filter_collection_16.gif";
  public static final String TV_FOLDER_16 = "TV_folder_16.gif";
  public static final String TV_NAMESPACE_16 = "TV_namespace_16.gif";
  public static final String TV_NAMESPACE_COLLECTION_16 = "TV_namespace_collection_16.gif";

  public static final String TV_ORB_16 = "TV_orb_16.gif";

  public static final String TV_ORB_SET_16 = "TV_orb_set_16.gif";
  public static final String TV_ORB_SET_COLLECTION_16 = "TV_orb_set_collection_16.gif";
  public static final String TV_PARTIAL_REFRESH_16 = "TV_partial_refresh_16.gif"; 
  public static final String TV_SERVICE_PROVIDER_16 = "TV_service_provider_16.gif";
  public static final String TV_SERVICE_PROVIDER_COLLECTION_16 = "TV_service_provider_collection_16.gif";
  public static final String TV_UNKNOWN_STATUS_16 = "TV_unknown_status_16.gif";

  public static final String CHECK_ALONE = "check_alone.gif";
  public static final String CHECKBOX_DIALOG = "checkbox_dialog.gif";
  public static final String CHECKBOX_SELECTION_TABLE = "checkbox_selection_table.gif";
  
  public static final String TV_ACCOUNT_16 = "TV_account_16.gif";
  public static final String TV_ORG_UNIT_16 = "TV_org_unit_16.gif";
  public static final String TV_ROLE_16 = "TV_role_16.gif";
  public static final String TV_USER_16 = "TV_user_16.gif";
  
  /**
   * The members of the four-variant sets in this block are interleaved rather than grouped, so
   * check each suffix when adding or renaming one.
   */
  public static final String TB_NEW_ORG_UNIT_MOUSEOV_24 = "TB_new_org_unit_mouseov_24.gif";
  public static final String TB_EDIT_MOUSEOV_24 = "TB_edit_mouseov_24.gif";
  public static final String TB_EDIT_PUSHED_24 = "TB_edit_pushed_24.gif";
  public static final String TB_EDIT_UNAVAIL_24 = "TB_edit_unavail_24.gif";
  public static final String TB_NEW_ORG_UNIT_24 = "TB_new_org_unit_24.gif";
  public static final String TB_EDIT_24 = "TB_edit_24.gif";
  public static final String TB_NEW_ORG_UNIT_PUSHED_24 = "TB_new_org_unit_pushed_24.gif";
  public static final String TB_NEW_ORG_UNIT_UNAVAIL_24 = "TB_new_org_unit_unavail_24.gif";
  public static final String TB_NEW_ROLE_24 = "TB_new_role_24.gif";
  public static final String TB_NEW_ROLE_MOUSEOV_24 = "TB_new_role_mouseov_24.gif";
  public static final String TB_NEW_ROLE_PUSHED_24 = "TB_new_role_pushed_24.gif";
  public static final String TB_NEW_ROLE_UNAVAIL_24 = "TB_new_role_unavail_24.gif";
  public static final String TB_NEW_USER_24 = "TB_new_user_24.gif";
  public static final String TB_NEW_USER_MOUSEOV_24 = "TB_new_user_mouseov_24.gif";
  public static final String TB_NEW_USER_PUSHED_24 = "TB_new_user_pushed_24.gif";
  public static final String TB_NEW_USER_UNAVAIL_24 = "TB_new_user_unavail_24.gif";
  public static final String TB_ORG_UNIT_24 = "TB_org_unit_24.gif";
  public static final String TB_ORG_UNIT_MOUSEOV_24 = "TB_org_unit_mouseov_24.gif";
  public static final String TB_ORG_UNIT_PUSHED_24 = "TB_org_unit_pushed_24.gif";
  public static final String TB_ORG_UNIT_UNAVAIL_24 = "TB_org_unit_unavail_24.gif";
  
  /**
   * This name begins with its size rather than with a prefix, unlike the other constants.
   */
  public static final String SPACE_16X16 = "16x16space.gif";

  /** the cache */
  private static HashMap map_ = new HashMap();
  
  /** constructor */
  private ImageCache()
  {
  }
  
  /**
   * retrieves image, if not in cache loads it as a class resource
   * and caches it
   * @param cacheKey key to look up the image
   * @return the image icon
   */
  public static ImageIcon get(String cacheKey)
  {
    // Null here covers two cases that are handled the same way: no entry has been made yet, or the
    // entry's icon has been collected.
    ImageIcon image = null;
    
    // Worked example: the first get(TB_STOP_24) finds no entry, loads the icon and stores a new
    // SoftReference. A second call finds the reference, ref.get returns the stored icon, and no
    // loading happens. If the collector has cleared it, the stale entry still exists, ref.get
    // returns null, and the icon is loaded again.
    SoftReference ref = (SoftReference)map_.get(cacheKey);
    // A cleared SoftReference stays in the map until this method overwrites it with put below;
    // nothing else removes entries.
    if (ref != null)
      image = (ImageIcon)ref.get();

    // not in cache so load it
    if (image == null)
    {
      // resource names are resolved relative to this class's package
      image = new ImageIcon(ImageCache.class.getResource(cacheKey));
      // cache it
      map_.put(cacheKey, new SoftReference(image));
    }

    // While the reference holds, every caller with the same key receives this same ImageIcon
    // instance, so changes one caller makes to the icon are visible to all the others.
    return image;
  } 

}
