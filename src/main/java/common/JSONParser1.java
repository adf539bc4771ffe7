package common;

/**
 * The second name some screens use for the same JSON call.
 */
public class JSONParser1 extends JSONParser {

}
