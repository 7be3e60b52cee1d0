package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The controls of a reader: a busy icon that pulses while it reads, and buttons that start and
 * stop its reading, each enabled in the states where it applies.
 */
public class HFControlPanel extends JPanel
{
   public HFControlPanel(IDataControllerState state)
   {
      // The controls sit at the right.
      super(new FlowLayout(FlowLayout.RIGHT));
      // All three controls are given the same reader state, so they react to one reader.
      add(new HFPulsatingWicky(ImageCache.get(ImageCache.SPACE_16X16), ImageCache.get(ImageCache.TV_PARTIAL_REFRESH_16), state));
      add(new HFStartButton(ResourceLoader.getString(HFResources.class.getName(), "START"), state));
      add(new HFStopButton(state));
   }
}
