/*
 * Converts between a FilterTree and the ordered FilterItemLabel list FilterWorkspace shows, checks
 * that list's syntax, and sets control enablement for the selected label.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.model.FilterTree;

import java.util.ArrayList;

public interface IFilterValidator
{
    ArrayList convertFilterToList(FilterTree filter);
    FilterTree convertListToFilter(ArrayList list) throws InvalidFilterSyntaxException;
    void determineControlEnablement(IFilterController controls, ArrayList list, FilterItemLabel current);
    void validateList(ArrayList list) throws InvalidFilterSyntaxException;
}
