/*
 * Contract for objects that hold cached data which can be discarded on request.
 */
package ru.sydatro.k3.dict.objects;

public interface K3Cache {
  public void dropCache();
}
