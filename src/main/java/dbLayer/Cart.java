package dbLayer;

/**
 * Plain holder for one cart row; price is kept as a String and never parsed here.
 */
public class Cart {

    int id,Qty;
    String Name,Code,Price,ImagePath;
    float weight;



    /**
     * Leaves name, code, price and image path null and numbers zero until setters run.
     */
    public Cart(){

    }

    public Cart(String name,String code,int qty,String price,String imagepath,float weight)
    {
        this.Name=name;
        this.Code=code;
        this.Price=price;
        this.Qty=qty;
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
    public void setWeight(Float weight)
    {
        // Takes a boxed Float; passing null throws NullPointerException on unboxing.
        this.weight=weight;
    }
    //set the Quantity
    public void setQty(int qty)
    {
        this.Qty=qty;
    }


    //Get Cart Id
    public long getId(){
        // The int id is widened to long; setId still accepts only int.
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
    public float getweight()
    {
        return this.weight;
    }
    ///get the quantity
    public int getQty()
    {
        return this.Qty;
    }
}
