package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.image.ImageCache;

import javax.swing.ImageIcon;

/**
 * The icons of ORBs, orbsets, components and their states in the ORB pages.
 */
public interface IImages
{
   /**
    * Every icon is fetched from the shared ImageCache once, when the interface is first used.
    */
   ImageIcon BLANK_ICON = ImageCache.get(ImageCache.SPACE_16X16);
   ImageIcon DOWN_ICON = ImageCache.get(ImageCache.TV_CRITICAL_STATUS_16);
   ImageIcon CAUTION_ICON = ImageCache.get(ImageCache.TV_ALERT_STATUS_16);
   ImageIcon UNKNOWN_ICON = ImageCache.get(ImageCache.TV_UNKNOWN_STATUS_16);
   ImageIcon ORB_ICON = ImageCache.get(ImageCache.TV_ORB_16);
   ImageIcon ORBSET_COLLECTION_ICON = ImageCache.get(ImageCache.TV_ORB_SET_COLLECTION_16);
   ImageIcon CONFIG_ORBSET_ICON = ImageCache.get(ImageCache.TV_ORB_SET_16);
   ImageIcon COMPONENT_ICON = ImageCache.get(ImageCache.TV_COMPONENT_16);
   ImageIcon FILTER_ICON = ImageCache.get(ImageCache.TV_FILTER_16);
   /**
    * The four edit filter icons form one 24-pixel button set: normal, disabled, rollover and
    * pressed.
    */
   ImageIcon EDIT_FILTER_ICON = ImageCache.get(ImageCache.TB_EDIT_FILTER_24);
   ImageIcon EDIT_FILTER_DISABLED_ICON = ImageCache.get(ImageCache.TB_EDIT_FILTER_UNAVAIL_24);
   ImageIcon EDIT_FILTER_ROLLOVER_ICON = ImageCache.get(ImageCache.TB_EDIT_FILTER_MOUSEOV_24);
   ImageIcon EDIT_FILTER_PRESSED_ICON = ImageCache.get(ImageCache.TB_EDIT_FILTER_PUSHED_24);
}
