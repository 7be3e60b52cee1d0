package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.filter.gui.FilterItemLabel;
import com.syrerio.core.console.filter.gui.FilterNestLabel;
import com.syrerio.core.console.filter.gui.FilterOrLabel;
import com.syrerio.core.console.filter.gui.FilterUnnestLabel;
import com.syrerio.core.console.filter.gui.FilterValidate;
import com.syrerio.core.console.filter.gui.FilterWorkspace;
import com.syrerio.core.console.filter.gui.IFilterController;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.sec.SecUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class validates the filter list entered in the Filter dialog box;
 * an Or operator is not allowed inside nested parentheses.
 *
 */
public class TmdFilterValidate extends FilterValidate{


    private static final String COPYRIGHT =
                 "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\n" +
	         "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n" +
	         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	         "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  /**
   * Revision tag
   */
   private static final String sClassRevision = "$Revision: @(#)18 1.1 mac/src/com/syrerio/core/console/sec/gui/TmdFilterValidate.java, mm_mac, tks_1.1.0 00/12/11 14:49:58 $";


    /**
     * Build a filter validator for TMD specific filter lists.
     *
     */
    public TmdFilterValidate(FilterWorkspace fw){
        super(fw);
    }


    /**
     * Call the base method, then enable or disable the Or operator based on the current nesting level
     *
     */
    public void determineControlEnablement(IFilterController controlCenter, ArrayList list, FilterItemLabel item){
        // The base class decides first. If it has already disabled Or, that decision stands and
        // the nesting check is skipped.
        super.determineControlEnablement(controlCenter, list, item);
        if (!controlCenter.isOrOperationEnabled()){
            return;
        }

        Iterator i = list.iterator();
        int parenCnt = 0;

        // Counts nesting only over labels before the current item, compared by identity. For
        // example, with "( a ( b" the count at b is 2, so Or is off there. If item is absent, the
        // whole list is scanned.
        while (i.hasNext()){
            Object o = i.next();
            if (o == item){
                break;
            } else if (o instanceof FilterNestLabel){
                parenCnt++;
            } else if(o instanceof FilterUnnestLabel){
                parenCnt--;
            }
        }

        // If we are not in any parens the user can add OR, otherwise not
        controlCenter.enableOrOperation(parenCnt == 0);
    }

    /**
     * Call the base method, then reject any Or operator found inside nested parentheses
     *
     */
    public void validateList(ArrayList list) throws InvalidFilterSyntaxException{
        // The base syntax check runs first, so this pass assumes it has already rejected malformed
        // lists.
        super.validateList(list);

        Iterator i = list.iterator();
        int parenCnt = 0;

        while (i.hasNext()){
            Object o = i.next();
          if (o instanceof FilterNestLabel){
              parenCnt++;
          } else if(o instanceof FilterUnnestLabel){
              parenCnt--;
          } else if(o instanceof FilterOrLabel){
                 // Any Or whose nesting depth is not zero fails. With "( a Or b )" the depth at Or
                 // is 1, so the list is rejected with message FNGMC0716E.
                 if (parenCnt != 0) {
                    throw new InvalidFilterSyntaxException(SecUtil.getMessageBundle().getString("FNGMC0716E"));
                }
            }
        }
    }
}
