// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the spacing borders of form items and panels.
package com.syrerio.pfdk.uil;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public interface IUilConstants {

  /** Item in the first column of a form row: space above and to its right. */
  Border LEFT_ITEM_BORDER = new EmptyBorder(5, 0, 0, 5);

  /** Item between two others on a form row: space above and on both sides. */
  Border MIDDLE_ITEM_BORDER = new EmptyBorder(5, 5, 0, 5);

  /** Item in the last column of a form row: space above and to its left. */
  Border RIGHT_ITEM_BORDER = new EmptyBorder(5, 5, 0, 0);

  /** Space between a page's edge and its content. */
  Border OUTSIDE_BORDER = new EmptyBorder(10, 10, 10, 10);
}
