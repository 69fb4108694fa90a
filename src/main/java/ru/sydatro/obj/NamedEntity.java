/*
 * Contract for anything that exposes a name through one getter.
 */
package ru.sydatro.obj;

public interface NamedEntity {
	public String getName();
}
