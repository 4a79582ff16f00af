// Stand-in for Google Play services' Plus Person (sign-in service, not rebuilt here): id, display name, nickname and
// image url of one person.
package com.google.android.gms.plus.model.people;

public final class Person {

	private final String id;
	private final String displayName;
	private final String nickname;
	private final Image image;

	public Person(String id, String displayName, String nickname, String imageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.nickname = nickname;
		this.image = new Image(imageUrl);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNickname() {
		return nickname;
	}

	public Image getImage() {
		return image;
	}

	public static final class Image {

		private final String url;

		private Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
