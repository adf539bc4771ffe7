package dbLayer;

/**
 * Holds one currency row with every field, including value and decimal places, stored as an
 * unparsed String.
 */
public class Currency {
    String strCurrencyId,strCurrencyCode,strCurrencyName,strSymboleleft,strSymboleRight,strDecimalPlace,strvalue,
            strDefault;

    /**
     * Leaves every field null until the setters run.
     */
    public Currency()
    {

    }
    /**
     * Arguments are assigned by position: id, code, name, left symbol, right symbol, decimal
     * places, value, default; swapping two silently mismatches fields.
     */
    public Currency(String id,String code,String Name,String SymboleLeft,String SymbolRight,String DecimalPalace,String value,String Default)
    {
        this.strCurrencyId=id;
        this.strCurrencyCode=code;
        this.strCurrencyName=Name;
        this.strSymboleleft=SymboleLeft;
        this.strSymboleRight=SymbolRight;
        this.strDecimalPlace=DecimalPalace;
        this.strvalue=value;
        this.strDefault=Default;
    }

    //set the id
    public void setCurrencyId(String id){
        this.strCurrencyId=id;
    }

    ///set the Currency Code
    public void setCurrencyCode(String code){
        this.strCurrencyCode=code;
    }
    ///set the Currency Name
    public void setCurrencyName(String Name)
    {
        this.strCurrencyName=Name;
    }
    ///set the Symbole Left
    public void setSymboleLeft(String SymboleLeft){
        this.strSymboleleft=SymboleLeft;
    }
    ///set the Symbole Right
    public void setSymboleRight(String SymboleRight)
    {
        this.strSymboleRight=SymboleRight;
    }
    ///set the Decimal Place
    public void setDecimalPlace(String DecimalePoint){
        // Same field that getDecimalPalace returns.
        this.strDecimalPlace=DecimalePoint;
    }
    ///set the Value
    public void setvalue(String value){
        // Stored as given; nothing here checks that it is numeric.
        this.strvalue=value;
    }
    ///set the Default Currency
    public void setDefault(String Default)
    {
        this.strDefault=Default;
    }

    ///Get  Currency ID
    public String getCurrencyId(){
        return this.strCurrencyId;
    }
    //get the NAme of Currency Name
    public String getCurrencyName()
    {
        return this.strCurrencyName;
    }
    ///Get The Currency Code
    public String getCurrencyCode()
    {
        return this.strCurrencyCode;
    }
    ///get the Symbole Left
    public String getSymboleLeft()
    {
        return this.strSymboleleft;
    }
    ///get the Symbole Right
    public String getSymboleRight()
    {
        return this.strSymboleRight;
    }
    ////get the Decimal Palace
    public String getDecimalPalace()
    {
        return this.strDecimalPlace;
    }
    ///get the Value
    public String getValue()
    {
        return this.strvalue;
    }
    ///get the Defult Currency
    public String getDefault()
    {
        // Returned exactly as stored; this class does not interpret the flag.
        return this.strDefault;
    }
}
