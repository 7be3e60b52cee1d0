package com.syrerio.core.console.logging;

import com.syrerio.core.console.filter.model.FilterBinaryOperator;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterPropertyOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterUnaryOperator;
import com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor;

/**
 * This class translates the WHERE clause of a filter tree into
 * SQL suitable for execution by the RAS DB log handler.
 */
public class RasFilterSQLQuery implements IFilterTreeNodeVisitor
{


  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";


  private static final String sClassRevision = "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/logging/RasFilterSQLQuery.java, mm_mac, tks_1.1.0 00/12/11 16:14:25 $";

  private static final String CLASS_NAME =
      ( RasFilterSQLQuery.rasFilterSQLQueryClass == null ? 
          RasFilterSQLQuery.rasFilterSQLQueryClass = loadClass( "com.syrerio.core.console.logging.RasFilterSQLQuery" ) 
        : RasFilterSQLQuery.rasFilterSQLQueryClass ).getName();

  /**
   * A null filter produces this query with no WHERE clause.
   */
  private static final String BASE_QUERY = "SELECT * FROM logdata";


  /**
   * The query which has currently been built.  Used while
   * walking the filter tree building the query.
   */
  private StringBuffer query = null;


  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch( java.lang.ClassNotFoundException e ) {
      throw new java.lang.NoClassDefFoundError( e.getMessage() );
    }
  }


  /**
   * Convert the specified RAS log operator name to the operator
   * text used in the query.
   */
  public String getOpName( String rawName ) {
    // Names unknown to RasLogFilterOperator pass through unchanged.
    String queryOp = rawName;
    RasLogFilterOperator op = RasLogFilterOperator.get( rawName );
    if ( op != null ) {
      queryOp = op.getDisplayName();
    }
    return queryOp;
  }


  /**
   * This function constructs and returns the query for the specified filter.
   *
   * @param filter The filter representing the where clause to be built
   * @return A query String.
   */
  public String getQuery( FilterTree filter ) {

    if ( filter == null ) {
      return BASE_QUERY;
    }

    // A fresh buffer per call, so one instance must not build two queries at the same time.
    query = new StringBuffer();
    filter.inOrder( this );
    // The visitor output begins with a space, giving for example "SELECT * FROM logdata WHERE name
    // = 'x'".
    return new String( BASE_QUERY + " WHERE" + query );
  }


  /**
   * @see com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor#nest
   */
  public void nest() {
    query.append( " ( " );
  }


  /**
   * @see com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor#unnest
   */
  public void unnest() {
    query.append( " ) " );
  }


  /**
   * @see com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor#visit
   */
  public void visit( FilterBinaryOperator node ) {

    query.append( " " );
    query.append( getOpName( node.getOperator() ) );
    query.append( " " );
  }


  /**
   * @see com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor#visit
   */
  public void visit( FilterLiteralOperand node ) {

    query.append( " " );

    query.append( node.getLeftPropertyName() );
    query.append( " " );

    query.append( getOpName( node.getOperator() ) );
    query.append( " " );

    // Only String literals are quoted and escaped; other objects are appended using their string
    // form.
    Object litObj = node.getRightLiteralObject();
    boolean quoteNeeded = litObj instanceof String;
    if ( quoteNeeded ) query.append( "'" );
    query.append( quoteNeeded ? escapeQuotes( (String) litObj ) : node.getRightLiteralObject() );
    if ( quoteNeeded ) query.append( "'" );
  }


  /**
   * Double any single quotes so the literal stays within its SQL string.
   */
  private static String escapeQuotes( String literal ) {
    // For example, O'Brien becomes O''Brien.
    StringBuffer escaped = new StringBuffer();
    for ( int i = 0; i < literal.length(); ++i ) {
      char c = literal.charAt( i );
      if ( c == '\'' ) escaped.append( '\'' );
      escaped.append( c );
    }
    return escaped.toString();
  }


  /**
   * @see com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor#visit
   */
  public void visit( FilterPropertyOperand node ) {

    query.append( " " );

    query.append( node.getLeftPropertyName() );
    query.append( " " );

    query.append( getOpName( node.getOperator() ) );
    query.append( " " );

    // The right side is a column name and is appended as is, without quotes.
    query.append( node.getRightPropertyName() );
    query.append( " " );
  }


  /**
   * @see com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor#visit
   */
  public void visit( FilterUnaryOperator node ) {

    query.append( " " );
    query.append( getOpName( node.getOperator() ) );
    query.append( " " );
  }


  static Class rasFilterSQLQueryClass;
}
