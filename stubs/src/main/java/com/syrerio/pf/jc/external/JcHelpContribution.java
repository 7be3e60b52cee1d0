// Replacement for the console framework's com.syrerio.pf.jc.external.JcHelpContribution (stand-in): the help a screen offers; the shell shows none.
package com.syrerio.pf.jc.external;

public class JcHelpContribution {
}
