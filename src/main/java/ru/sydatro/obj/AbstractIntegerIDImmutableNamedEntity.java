/*
 * Base for entities with an integer identifier, passed to the superclass, and a name fixed at
 * construction. Renaming always throws here.
 */
package ru.sydatro.obj;

import ru.sydatro.util.colls.idents.AbstractIntegerIdentifiable;

@SuppressWarnings({"serial"})
public abstract class AbstractIntegerIDImmutableNamedEntity extends AbstractIntegerIdentifiable {

	protected String name;

	protected AbstractIntegerIDImmutableNamedEntity(int id, String name) {
		super(id);
		this.name = name;
	}

	protected AbstractIntegerIDImmutableNamedEntity(Integer id, String name) {
		super(id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		throw new UnsupportedOperationException("setName("+newName+") is not allowed!");
	}

	// For name "Main" and ID 5 this gives "Main (5)", and a null name prints as "null (5)".
	public String toString() {
		return name+" ("+getIdentID()+')';
	}

}
