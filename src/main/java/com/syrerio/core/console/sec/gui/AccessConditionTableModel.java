/*
 * Backs a Swing table of access rights for one object class, with one row per right. The first
 * column shows whether a right is granted directly, and the third lists the rights that imply it.
 * Construction reads the class's right definitions into AccessRightInfo objects keyed by right
 * name, then wraps each one in a RightSetting that starts ungranted. Granting or revoking a right,
 * by name or through the checkbox cell, walks the implied-right graph depth first and marks each
 * descendant as implied by every right above it on the path. getGrantedRights reports the direct
 * grants plus any requested names that matched no definition.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.ObjClassHasRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class AccessConditionTableModel extends AbstractTableModel
{
    private static final String COPYRIGHT="\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)75 1.1 mac/src/com/syrerio/core/console/sec/gui/AccessConditionTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:40:31 $";

    // per class cache of right information
    private final HashMap RIGHT_INFO_LIST_PER_CLASS = new HashMap();
    /**
     * Keyed by class name. The list holds the class's AccessRightInfo objects in definition order,
     * which becomes the row order. This map holds the same objects keyed by right name. Both are
     * instance fields, so each model fills them only for its own class.
     */
    private final HashMap RIGHT_INFO_MAP_PER_CLASS = new HashMap();

    // headings for the columns of this table
    private static String HEADINGS[] = null;

    // column indexes
    public static final int ACCESS_RIGHT = 0;
    public static final int DESCRIPTION = 1;
    public static final int IMPLIED_FROM = 2;

    // set of instance variables
    private String forClassname_ = null;
    /**
     * Rows in the same order as the right info list. rightSettingMap_ maps each AccessRightInfo to
     * its row so that grants can find it.
     */
    private ArrayList rightSettingList_ = null;
    private HashMap rightInfoMap_ = null;
    private HashMap rightSettingMap_ = null;
    /**
     * Right names passed to grantRight that have no definition for this class. getGrantedRights
     * still returns them.
     */
    private ArrayList notFoundList = new ArrayList();
    /**
     * Set only by a checkbox edit in setValueAt, not by grants made through the constructor or
     * grantRight.
     */
    private boolean dirty = false;

    /**
     * Access type that a right definition must have to be listed. The shorter constructors pass 0.
     */
    private int objOrRef = 0;

    public AccessConditionTableModel(ObjClassHandle och, boolean effective) throws NamingException {
        this(och, effective, 0);
    }

    public AccessConditionTableModel (String[] grantRights, ObjClassHandle och, boolean effective)
    throws NamingException
    {
        this(grantRights, och, effective, 0);
    }

    public AccessConditionTableModel (ObjClassHandle och, boolean effective, int objOrRef) throws NamingException
    {
        // Must be set before initRights, which filters the definitions on it.
        this.objOrRef = objOrRef;
        forClassname_ = och.getName();

        initHeadings();
        initRights(och, effective);

        // Read back after initRights, which has just stored the map under this class name.
        rightInfoMap_ = (HashMap)RIGHT_INFO_MAP_PER_CLASS.get(forClassname_);

        rightSettingList_ = new ArrayList();
        rightSettingMap_ = new HashMap();

        // Each right starts with no direct grant and no implying rights, so every row is initially
        // unchecked.
        ArrayList rightInfoList = (ArrayList)RIGHT_INFO_LIST_PER_CLASS.get(forClassname_);
        if (rightInfoList != null) {
            Iterator i = rightInfoList.iterator();
            while (i.hasNext()) {
                AccessRightInfo ri = (AccessRightInfo)i.next();
                RightSetting rs = new RightSetting (ri, false);
                rightSettingList_.add(rs);
                rightSettingMap_.put(ri, rs);
            }
        }
    }

    public AccessConditionTableModel (String[] grantRights, ObjClassHandle och, boolean effective, int objOrRef)
    throws NamingException
    {
        this(och, effective, objOrRef);
        // grant named rights
        if (grantRights != null) {
            for (int i=0; i<grantRights.length; i++) {
                grantRight(grantRights[i], true);
            }
        }
    }

    /**
     * Builds a tree of display names rooted at entry, with one child subtree for each implied
     * right found in the map. The visited set stops cycles by turning a right seen before into a
     * leaf. For example, if A implies B and B implies A, the tree is A, then B, then a childless
     * A.
     */
    private MutableTreeNode genRightHeir(HashMap rightInfoMap, AccessRightInfo entry, HashSet visited)
    {
        DefaultMutableTreeNode ret = new DefaultMutableTreeNode(entry.getDisplayName());
        if (visited.contains(entry)) {
            return ret;
        }
        visited.add(entry);
        Iterator i = entry.getImpliedRights();
        while (i.hasNext()) {
            String nextName = (String) i.next();
            // An implied right name with no entry in the map gives null here and is skipped.
            AccessRightInfo nextRight = (AccessRightInfo)rightInfoMap.get(nextName);
            if (nextRight != null) {
                ret.add(genRightHeir(rightInfoMap, nextRight, visited));
            }
        }
        return ret;
    }

    public MutableTreeNode genRightHeirarchy(String forClassname, AccessRightInfo entry, HashSet visited)
    {
        // Uses the map stored for forClassname. The caller supplies the visited set, normally
        // empty.
        HashMap rightInfoMap = (HashMap)RIGHT_INFO_MAP_PER_CLASS.get(forClassname);
        return genRightHeir(rightInfoMap, entry, visited);
    }

    public int getColumnCount() {
        // Depends on initHeadings having run, which every constructor does.
        return HEADINGS.length;
    }

    public String getColumnName(int col) {
        String retVal = null;
        // An index outside the three headings yields null rather than an exception.
        try {
            retVal = HEADINGS[col];
        } catch (ArrayIndexOutOfBoundsException e) {
            retVal = null;
        }
        return retVal;
    }

    public String[] getGrantedRights()
    {
        ArrayList grantList = new ArrayList();
        // Only direct grants are collected, in row order. Rights that are merely implied are left
        // out.
        Iterator i = rightSettingList_.iterator();
        while (i.hasNext()) {
            RightSetting rs = (RightSetting)i.next();
            if (rs.isExplicit()) {
                grantList.add(rs.getRightInfo().getRightName());
            }
        }
        // Unknown names follow, skipping any already in the list, so a name requested twice
        // appears once. Example: a direct grant of Read and an unknown name X requested twice give
        // Read, X.
        i = notFoundList.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (!grantList.contains(o)) {
                grantList.add(o);
            }
        }

        String[] retList = new String[grantList.size()];
        grantList.toArray(retList);
        return retList;
    }

    /**
     * State of one row: explicit records a direct grant, impliedBy holds the rights above this one
     * that currently imply it, and parentListStr caches the text for the third column.
     */
    public class RightSetting
    {
        public AccessRightInfo rightInfo = null;
        public boolean explicit = false;
        public ArrayList impliedBy = null;
        private String parentListStr = "";

        public RightSetting (AccessRightInfo ri, boolean v) {
            rightInfo = ri;
            explicit = v;
        }

        public String getDescriptionStr()
        {
            return rightInfo.getDescription();
        }

        public String getDisplayName()
        {
            return rightInfo.getDisplayName();
        }

        public String getParentRightStr()
        {
            return parentListStr;
        }

        public AccessRightInfo getRightInfo()
        {
            return rightInfo;
        }

        public boolean isExplicit()
        {
            return explicit;
        }

        public boolean isGranted()
        {
            // True when the right is granted directly or is implied by at least one other right.
            return isExplicit()|isImplied();
        }

        public boolean isImplied()
        {
            // A null list means no implying right has ever been recorded for this row.
            if (impliedBy == null) {
                return false;
            }
            else {
                return !impliedBy.isEmpty();
            }
        }

        /**
         * Adds or removes one implying right and rebuilds the column text. ArrayList.remove drops
         * only the first matching entry, so an implying right added twice needs two revokes to
         * disappear.
         */
        public void setGranted (AccessRightInfo impRight, boolean grant)
        {
            if (impliedBy == null) {
                impliedBy = new ArrayList();
            }
            if (grant) {
                impliedBy.add(impRight);
            }
            else {
                impliedBy.remove(impRight);
            }

            parentListStr = parentListToStr(impliedBy);
        }

        /**
         * Changes only the direct grant and leaves the implied state untouched.
         */
        public void setGranted(boolean g)
        {
            explicit = g;
        }

    } // RightSetting

    public RightSetting getRightSetting(int row)
    {
        // The row must be between 0 and getRowCount() - 1, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return (RightSetting)rightSettingList_.get(row);
    }

    public int getRowCount() {
        return rightSettingList_.size();
    }

    public Object getValueAt(int row, int col) {
        RightSetting rs = getRightSetting(row);
        Object retVal = null;
        switch (col) {
            case ACCESS_RIGHT:
                // The checkbox reflects only the direct grant. An implied right shows unchecked,
                // and its implying rights appear in the IMPLIED_FROM column instead.
                retVal = rs.isExplicit()?Boolean.TRUE:Boolean.FALSE;
                break;
            case DESCRIPTION:
                retVal = rs.getDescriptionStr();
                break;
            case IMPLIED_FROM:
                retVal = rs.getParentRightStr();
                break;
            default:
                retVal = null;
                break;
        }
        return retVal;
    }

    public void grantRight (String rightName, boolean grant)
    {
        // Looks the name up in this class's map. A name that is not there is recorded in
        // notFoundList whatever the grant flag is.
        AccessRightInfo ri = (AccessRightInfo)rightInfoMap_.get(rightName);
        if (ri != null) {
            grantRightRecursive(ri, null, grant);
        }
        else {
            notFoundList.add(rightName);
        }
    }

    private void grantRightRecursive(AccessRightInfo whichRight, ArrayList impliedBy, boolean grant)
    {
        // A fresh visited map for each top-level call updates each right at most once per grant or
        // revoke, even when the implied-right graph has cycles.
        internalGrantRightRecursive(whichRight, impliedBy, grant, new HashMap());
    }

    private static void initHeadings()
    {
        // HEADINGS is static, so the bundle is read only on the first construction in the JVM.
        if (HEADINGS != null) {
            return;
        }
        ResourceBundle bundle = SecUtil.getResourceBundle();
        HEADINGS = new String[3];
        HEADINGS[ACCESS_RIGHT] = bundle.getString("ACCESS_RIGHT_STR");
        HEADINGS[DESCRIPTION] = bundle.getString("DESCRIPTION");
        HEADINGS[IMPLIED_FROM] = bundle.getString("IMPLIED_FROM");
    }

    private void initRights(ObjClassHandle och, boolean effective) throws NamingException
    {
        String forClassname = och.getName();
        if (RIGHT_INFO_LIST_PER_CLASS.get(forClassname) != null) { // already inited
            return;
        }

        ArrayList rightInfoList = new ArrayList();
        HashMap rightInfoMap = new HashMap();
        TmdModel.getTmdModel();
        ObjClass objClass = och.getObjClass();
        Iterator i;
        if (effective) i=objClass.getEffectiveRightDefinitions();
        else           i=objClass.getRightDefinitions();

        while (i.hasNext()) {
            ObjClassHasRight hr = (ObjClassHasRight)i.next();
            // Only keep rights of the requested access type
            if (hr.getAccessType() == objOrRef) {
                // Passes this model so that the right can later ask it for its hierarchy tree.
                AccessRightInfo ri = new AccessRightInfo(this, forClassname, hr);
                rightInfoList.add(ri);
                // A later definition with the same right name replaces the earlier one in the map,
                // but both stay in the list.
                rightInfoMap.put(ri.getRightName(), ri);
            }
        }
        RIGHT_INFO_LIST_PER_CLASS.put(forClassname, rightInfoList);
        RIGHT_INFO_MAP_PER_CLASS.put(forClassname, rightInfoMap);
    }

    /**
     * Depth-first update. A null impliedBy means whichRight is the right being set directly, so
     * only its explicit flag changes. Otherwise every right in impliedBy is added to or removed
     * from its implying list. whichRight is then appended to the list and passed on to each right
     * it implies. Example: if A implies B and B implies C, granting A makes A direct, B implied by
     * A, and C implied by A and B.
     */
    private void internalGrantRightRecursive(AccessRightInfo whichRight, ArrayList impliedBy, boolean grant,
    HashMap visited)
    {
        String right = whichRight.getRightName();
        // Marked before the row lookup, so a right that has no row is not visited again either.
        if (visited.get(right) != null) {
            return;
        }
        visited.put(right, right);

        RightSetting rs = (RightSetting)rightSettingMap_.get(whichRight);
        if (rs == null) return; // prevents NullPointerException on rs

        if (impliedBy != null) {
            Iterator i = impliedBy.iterator();
            while (i.hasNext()) {
                rs.setGranted((AccessRightInfo)i.next(), grant);
            }
        }
        else {
            rs.setGranted(grant);
        }

        AccessRightInfo ri = rs.getRightInfo();
        if (ri.hasImpliedRights()) {
            if (impliedBy == null) {
                // The list is created at the top level and then shared by the whole walk. Entries
                // are appended and never removed.
                impliedBy = new ArrayList();
            }
            impliedBy.add(whichRight);
            Iterator i = ri.getImpliedRights();
            while (i.hasNext()) {
                String subrightName = (String)i.next();
                AccessRightInfo subright = (AccessRightInfo)rightInfoMap_.get(subrightName);
                if (subright != null) {
                    internalGrantRightRecursive(subright, impliedBy, grant, visited);
                }
            }
        }
    }

    public boolean isCellEditable(int row, int col) {
        if (col == ACCESS_RIGHT) {
            RightSetting entry = getRightSetting(row);
            // Implied rows are locked and unlock only after every implying right has been revoked.
            return !entry.isImplied();
        }
        else {
            return false;
        }
    }

    public boolean isDirty()
    {
        return dirty;
    }

    private String parentListToStr(ArrayList impliedBy)
    {
        // Example: implying rights Read and Write give LPAREN, Read, COMMA, Write, RPAREN, using
        // the display names and the bundle's strings. No implying rights give an empty string.
        if ((impliedBy == null) || impliedBy.isEmpty()) {
            return "";
        }
        else {
            ResourceBundle bundle = SecUtil.getResourceBundle();
            StringBuffer buf = new StringBuffer(bundle.getString("LPAREN"));
            Iterator i = impliedBy.iterator();
            while (i.hasNext()) {
                AccessRightInfo nextParent = (AccessRightInfo)i.next();
                buf.append(nextParent.getDisplayName());
                if (i.hasNext()) {
                    buf.append(bundle.getString("COMMA"));
                }
            }
            buf.append(bundle.getString("RPAREN"));
            return buf.toString();
        }
    }

    public void setValueAt(Object aValue, int row, int col) {
        if (col == ACCESS_RIGHT) {
            RightSetting rs = getRightSetting(row);
            // Same guard as isCellEditable, and values that are not Boolean are ignored.
            if (!rs.isImplied() && (aValue instanceof Boolean)) {
                dirty = true;
                grantRightRecursive(rs.getRightInfo(), null, ((Boolean)aValue).booleanValue());
                // Refreshes the whole table because one grant may have changed many rows.
                fireTableDataChanged();
            }
        }
    }


}
