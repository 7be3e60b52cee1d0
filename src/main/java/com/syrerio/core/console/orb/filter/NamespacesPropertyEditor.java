/*
 * Supplies a string property editor whose tags are the placeholder plus every namespace name the
 * info service lists, kept sorted and free of duplicates by a locale collator.
 */
package com.syrerio.core.console.orb.filter;

import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.beans.PropertyEditor;
import java.text.Collator;
import java.util.Iterator;
import java.util.TreeSet;

import sun.beans.editors.StringEditor;

public class NamespacesPropertyEditor extends StringEditor implements PropertyEditor
{
    private TreeSet fNamespaces;

    public NamespacesPropertyEditor(String placeholder)
    {
        Collator comparator = Collator.getInstance();
        // At SECONDARY strength the collator ignores case but not accents. The TreeSet uses it for
        // equality, so names that differ only in case collapse into one tag.
        comparator.setStrength(Collator.SECONDARY);
        fNamespaces = new TreeSet(comparator);
        fNamespaces.add(placeholder);
        IInfoService infoService = InfoService.getInfoService();
        try
        {
            for (Iterator iter = infoService.getNamespacesIterator(); iter.hasNext(); )
            {
                NamespaceOid namespaceOid = (NamespaceOid)iter.next();
                String name = infoService.getInfoName(namespaceOid);
                fNamespaces.add(name);
            }
        } catch (InfoException ex) { ex.printStackTrace(); }
    }

    public String[] getTags()
    {
        // toArray returns Object[], so the elements are copied into a String[] in collator order.
        Object[] tags = fNamespaces.toArray();
        String[] results = new String[tags.length];
        System.arraycopy(tags, 0, results, 0, tags.length);
        return results;
    }

    private static final String sClassRevision = "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/orb/filter/NamespacesPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:37:16 $";
}
