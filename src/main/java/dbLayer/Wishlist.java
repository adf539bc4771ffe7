package dbLayer;

/**
 * Plain holder for one wishlist row; price is kept as a String and never parsed here.
 */
public class Wishlist {

    int id;
    String Name,Code,Price,ImagePath;
    float weight;

    public Wishlist(){

    }

    public Wishlist(String name,String code,String price,String imagepath,float weight)
    {
        this.Name=name;
        this.Code=code;
        this.Price=price;
        this.ImagePath=imagepath;
        this.weight=weight;
    }

    //set the id
    public void setId(int id){
        this.id=id;
    }
    ///set the name of product
    public void setName(String name)
    {
        this.Name=name;
    }
    ///Set the Code OF Products
    public void setCode(String code)
    {
        this.Code=code;
    }
    ///set the price of product
    public void setPrice(String price)
    {
        this.Price=price;
    }
    ///set the image path
    public void setImagePath(String imagepath)
    {
        this.ImagePath=imagepath;
    }
    ///set the weight of product
    public void setWeight(float weight)
    {
        this.weight=weight;
    }

    //Get Wishlist Id
    public long getId(){
        return this.id;
    }
    //get the NAme of Product
    public String getName()
    {
        return this.Name;
    }
    ///Get The Product Code
    public String getCode()
    {
        return this.Code;
    }
    ///get the price of product
    public String getprice()
    {
        return this.Price;
    }
    ///get the imagepath of product image
    public String getImagepath()
    {
        return this.ImagePath;
    }
    ////get the weight of product
    public float getWeight()
    {
        return this.weight;
    }
}
