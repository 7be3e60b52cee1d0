package com.syrerio.core.console.filter.gui;

/**
 * Used to tell the controls what the current state is
 */
public interface IFilterController
{
    /**
     * Enable/disable the and operator
     * @param enable  true if the And operation is enabled
     */
    void enableAndOperation(boolean enable);
    
    /**
     * Enable/disable the backspace key deletion of previous filter portion
     * @param enable  true if this operation is enabled
     */
    void enableBackspaceOperation(boolean enable);
    
    /**
     * Enable/disable the del key deletion of current filter portion
     * @param enable  true if this operation is enabled
     */
    void enableDeleteOperation(boolean enable);
    
    /**
     * Enable/disable the left operation
     * @param enable  true if moving the insertion pointer left is enabled
     */
    void enableLeftOperation(boolean enable);
    
    /**
     * Enable/disable the nest operator
     * @param enable  true if the nest operation is enabled
     */
    void enableNestOperation(boolean enable);
    
    /**
     * Enable/disable the not operator
     * @param enable  true if the not operation is enabled
     */
    void enableNotOperation(boolean enable);

    /**
     * Enable/disable the or operator
     * @param enable  true if the or operation is enabled
     */
    void enableOrOperation(boolean enable);
    /**
     * Enable/disable the property operator
     * @param enable  true if the property operation is enabled
     */
    void enablePropertyOperation(boolean enable);
    
    /**
     * Enable/disable the right operation
     * @param enable  true if moving the insertion pointer right is enabled
     */
    void enableRightOperation(boolean enable);
    
    /**
     * Enable/disable the unnest operator
     * @param enable  true if the unnest operation is enabled
     */
    void enableUnnestOperation(boolean enable);

    /**
     * Indicate that the current filter has a syntax error.  The error message
     * is provided.
     * @param msg  the error message associated with the invalid state
     */
    void indicateError(String msg);
    
    /**
     * Indicate that the current filter is legal
     */
    void indicateOK();
    
    /**
     * Indicate whether the And operation is enabled
     * @return true if the And operation is enabled
     */
    boolean isAndOperationEnabled();
    
    /**
     * Indicate whether the backspace operation is enabled
     * @return true if the backspace operation is enabled
     */
    boolean isBackspaceOperationEnabled();
    
    /**
     * Indicate whether the delete operation is enabled
     * @return true if the delete operation is enabled
     */
    boolean isDeleteOperationEnabled();
    
    /**
     * Indicate whether the left operation is enabled
     * @return true if the left operation is enabled
     */
    boolean isLeftOperationEnabled();
    
    /**
     * Indicate whether the nest operation is enabled
     * @return true if the nest operation is enabled
     */
    boolean isNestOperationEnabled();

    /**
     * Indicate whether the not operation is enabled
     * @return true if the not operation is enabled
     */
    boolean isNotOperationEnabled();

    /**
     * Indicate whether the or operation is enabled
     * @return true if the or operation is enabled
     */
    boolean isOrOperationEnabled();

    /**
     * Indicate whether the property operation is enabled
     * @return true if the property operation is enabled
     */
    boolean isPropertyOperationEnabled();

    /**
     * Indicate whether the right operation is enabled
     * @return true if the right operation is enabled
     */
    boolean isRightOperationEnabled();

    /**
     * Indicate whether the unnest operation is enabled
     * @return true if the unnest operation is enabled
     */
    boolean isUnnestOperationEnabled();
    
}
