/*
 * Holds one product's id, name, price, old price, discount, image path and weight, all as strings,
 * with no parsing or checks; the constructor and setters only assign fields and the getters return
 * them.
 */
package dbLayer;

public class Product {
	String productId;
	String ProductName;
	String Price;
	String OldPrice;
	String Discount;
	String ImagePath;
	String Weight;

	public Product() {

	}

	/**
	 * The argument order differs from the field order: the image path comes third, before price,
	 * old price and discount, so callers must pass it in that slot.
	 */
	public Product(String strProductId, String strProductName,
			String strImagePath, String StrPrice, String StrOldPrice,
			String StrDiscount, String strWeight) {
		this.productId = strProductId;
		this.ProductName = strProductName;
		this.Price = StrPrice;
		this.OldPrice = StrOldPrice;
		this.Discount = StrDiscount;
		this.ImagePath = strImagePath;
		this.Weight = strWeight;
	}

	public void setId(String id) {
		this.productId = id;
	}

	public void setName(String name) {

		this.ProductName = name;

	}

	public void setPrice(String price) {

		this.Price = price;
	}

	public void setOldPrice(String oldprice) {

		this.OldPrice = oldprice;
	}

	public void setImagePath(String imagepath) {

		this.ImagePath = imagepath;
	}

	public void setDiscount(String Discount) {

		this.Discount = Discount;
	}

	public void setWeight(String weight) {

		this.Weight = weight;
	}

	public String getProductId() {
		return this.productId;
	}

	public String getProductName() {
		return this.ProductName;
	}

	public String getProductprice() {
		return this.Price;
	}

	public String getImagepath() {
		return this.ImagePath;
	}

	public String getoldPrice() {
		return this.OldPrice;
	}

	public String getDiscount() {
		return this.Discount;
	}

	public String getproductWeight() {
		return this.Weight;
	}

}
