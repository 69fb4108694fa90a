/*
 * Named entity that allows the rename its parent refuses: it stores the new name, then reports old
 * and new values as the "name" property change.
 */
package ru.sydatro.obj;

@SuppressWarnings({"serial"})
public abstract class AbstractIntegerIDNamedEntity extends AbstractIntegerIDImmutableNamedEntity {

	protected AbstractIntegerIDNamedEntity(int id, String name) {
		super(id, name);
	}

	protected AbstractIntegerIDNamedEntity(Integer id, String name) {
		super(id, name);
	}
	
	public void setName(String newName) {
		String oldName = this.name;
		this.name = newName;
		firePropertyChange("name", oldName, newName);
	}
}
