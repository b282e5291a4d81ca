/*
 * Holds a message template: ID, communication category, title and content text. It is Serializable
 * so a template can be passed whole, and all four fields are plain strings set independently.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class Template implements Serializable{
	private String _id;
	private String CommunicationCategory;
	private String Title;
	private String Content;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getCommunicationCategory() {
		return CommunicationCategory;
	}

	public void setCommunicationCategory(String communicationCategory) {
		CommunicationCategory = communicationCategory;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Includes the full Content, so a long template produces an equally long string.
	 */
	@Override
	public String toString() {
		return "Template{" +
				"_id='" + _id + '\'' +
				", CommunicationCategory='" + CommunicationCategory + '\'' +
				", Title='" + Title + '\'' +
				", Content='" + Content + '\'' +
				'}';
	}
}
