/*
 * Callback that receives a raw Set when a selection of identifiables changes.
 */
package ru.sydatro.k3.apps.def.gui.vc.tab;

import java.util.Set;

public interface IdentifiablesSelectionListener {
  public void notifyIdentifiablesSelectionChanged(Set ids);
}
