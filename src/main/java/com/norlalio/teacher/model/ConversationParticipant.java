/*
 * Plain serializable holder for a conversation participant's ID, Name and Role strings, with
 * getters, setters and a toString that prints all three.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class ConversationParticipant implements Serializable {
	
	private String ID;
	private String Name;
	private String Role;
	
	public String getRole() {
		return Role;
	}
	public void setRole(String role) {
		Role = role;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	@Override
	public String toString() {
		// Prints Role first although it is declared last, e.g. ConversationParticipant{Role='x',
		// ID='y', Name='z'}.
		return "ConversationParticipant{" +
				"Role='" + Role + '\'' +
				", ID='" + ID + '\'' +
				", Name='" + Name + '\'' +
				'}';
	}
	
	
	
}
