package demi.avdashi.pic;

/**
 * One online item: its thumbnail url, id and full image url.
 */
public class ImageAndText {

	private String imageUrl;
	private String id;
	private String imgpath;

	public ImageAndText(String imageUrl, String id, String imgpath) {
		this.imageUrl = imageUrl;
		this.id = id;
		this.imgpath = imgpath;
	}

	/** The thumbnail url. */
	public String getImageUrl() {
		return imageUrl;
	}

	/** The full image url. */
	public String getimgpath() {
		return imgpath;
	}
}
