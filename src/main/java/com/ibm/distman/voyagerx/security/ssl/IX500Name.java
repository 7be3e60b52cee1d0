/*
 * Reads one component of an X.500 distinguished name, chosen by an index constant from 0 to 10,
 * with ID_COUNT giving how many indices exist.
 */
package com.ibm.distman.voyagerx.security.ssl;

public interface IX500Name {
    
  //FINAL VARIABLES//
  public    final int	ID_COUNT	= 11;
  public    final int	C		= 0;
  public    final int	CN		= 1;
  public    final int	EMAIL		= 2;
  public    final int	L		= 3;
  public    final int	O		= 4;
  public    final int	OU		= 5;
  public    final int	SERIAL		= 6;
  public    final int	ST		= 7;
  public    final int	STREET		= 8;
  public    final int	TITLE		= 9;
  public    final int	ZIP		= 10;
  
  public	String	getComponent(int requiredID, int getFirst);
  
}
