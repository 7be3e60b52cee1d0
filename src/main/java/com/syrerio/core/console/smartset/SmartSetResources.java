package com.syrerio.core.console.smartset;

import java.util.ListResourceBundle;

/**
 * Texts of the smart set pages: the explorer of providers, collections and smart sets, the
 * builders that create, edit, copy and join smart sets, the provider viewer, and the texts of
 * the smart set service's error codes.
 */
public class SmartSetResources extends ListResourceBundle
{
   /**
    * A _TITLE text that holds {0} needs one argument filled in before it is shown. The
    * PROVIDER_COL_, COLLECTION_COL_, SMARTSET_COL_ and PCOLUMN_COL_ keys are column headers, and
    * the SS_TYPE_ values name the three kinds of smart set. Each _DESC text goes with the _TITLE
    * of the same prefix, as SELECT_RESULTS_DESC with SELECT_RESULTS_TITLE. Each TCS_ key gives the
    * text of one error code of the smart set service.
    */
   private static final Object[][] contents = {
      { "SS_NAVIGATE_ALL_TITLE", "Smart Sets" },
      { "SS_NAVIGATE_PROVIDER_TITLE", "Smart Sets of Provider {0}" },
      { "SS_NAVIGATE_COLLECTION_TITLE", "Smart Sets at {0}" },
      { "ALL_PROVIDERS", "Providers" },
      { "PROVIDER_COL_NAME", "Provider" },
      { "PROVIDER_COL_AVAIL_COLUMNS", "Columns" },
      { "PROVIDER_COL_AVAIL_CLAUSES", "Clauses" },
      { "COLLECTION_COL_NAME", "Location" },
      { "COLLECTION_COL_NUM_SMARTSETS", "Smart Sets" },
      { "SMARTSET_COL_NAME", "Smart Set" },
      { "SMARTSET_COL_TYPE", "Type" },
      { "SMARTSET_COL_NUM_MEMBERS", "Members" },
      { "SMARTSET_COL_NUM_COLUMNS", "Columns" },
      { "SS_TYPE_BASIC", "Basic" },
      { "SS_TYPE_SUBSET", "Subset" },
      { "SS_TYPE_JOINED", "Joined" },
      { "CREATE_SMARTSET_TITLE", "Create Smart Set of {0}" },
      { "EDIT_SMARTSET_TITLE", "Edit Smart Set {0}" },
      { "COPY_SMARTSET_TITLE", "Copy Smart Set {0}" },
      { "CREATE_SUB_SMARTSET_TITLE", "Create Subset of {0}" },
      { "CREATE_JOINED_SMARTSET_TITLE", "Join Smart Set {0}" },
      { "VIEW_PROVIDER_TITLE", "Provider {0}" },
      { "SELECT_RESULTS_TITLE", "Results" },
      { "SELECT_RESULTS_DESC", "Select the columns that the members of the smart set show." },
      { "BUILD_FILTER_TITLE", "Filter" },
      { "BUILD_FILTER_DESC", "Build the filter that selects the members of the smart set." },
      { "SPECIFY_OPTIONS_TITLE", "Options" },
      { "SPECIFY_OPTIONS_DESC", "Name the location of the smart set and how often its members are pushed." },
      { "COLLECTION_NAME_FIELD", "Location:" },
      { "PROVIDER_PUSH_CB", "Push the members" },
      { "PUSH_INTERVAL_FIELD", "Push interval (minutes):" },
      { "VIEW_CLAUSES_TITLE", "Clauses" },
      { "VIEW_CLAUSES_DESC", "The clauses a filter of this provider may use." },
      { "VIEW_COLUMNS_TITLE", "Columns" },
      { "VIEW_COLUMNS_DESC", "The columns the members of this provider show." },
      { "PCOLUMN_COL_NAME", "Name" },
      { "PCOLUMN_COL_TYPE", "Type" },
      { "TCS_PROVIDER_NOT_FOUND", "The provider was not found." },
      { "TCS_QUERY_FAILED", "The query of the smart set failed." },
      { "TCS_THREW_EXCEPTION", "The smart set service failed." },
      { "TCS_INVALID_CLAUSE", "A clause of the filter is not valid for the provider." },
      { "TCS_COLUMN_ERROR", "A column is not a column of the provider." },
      { "TCS_SMARTSET_NOT_FOUND", "The base smart set was not found." },
      { "TCS_NOT_AUTHORIZED", "You are not authorized to do this." },
      { "TCS_NO_SUCH_SMARTSET", "There is no such smart set." },
      { "TCS_BAD_PUSH_MINUTES", "The push interval is not valid." },
      { "TCS_JOIN_FAILED_DIFF_DATABASES", "Smart sets of different databases cannot be joined." },
      { "TCS_LOCATION_NOT_FOUND", "The location was not found." },
      { "TCS_UNKNOWN_ERROR", "The smart set service returned an unknown error." },
   };

   /**
    * The array itself is returned; ListResourceBundle reads it once to build its lookup table.
    */
   public Object[][] getContents()
   {
      return contents;
   }
}
