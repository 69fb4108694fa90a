package ru.sydatro.obj;

import ru.sydatro.util.colls.idents.Identifiable;

/**
 * Сущность с ID и именем
 */
public interface IDNamedEntity extends Identifiable {
	/**
	 * Adds a name to Identifiable, with both a getter and a setter.
	 */
	public String getName();
	public void setName(String newName);
}
