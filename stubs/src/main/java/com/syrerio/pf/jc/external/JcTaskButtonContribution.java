// Replacement for the console framework's com.syrerio.pf.jc.external.JcTaskButtonContribution (stand-in): a screen's task-bar button; the shell shows none.
package com.syrerio.pf.jc.external;

public class JcTaskButtonContribution {
}
