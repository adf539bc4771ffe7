/*
 * Plain holder for one login row: the _id, credentials, first and last name, customer id and the
 * text flag that DatabaseHalper stores as "true" or "false".
 */
package dbLayer;

public class Login {
	/**
	 * The fields are package-private, so other dbLayer classes can read them without the getters.
	 */
	int intId;
	String strUserName, strPassword;
	String strFirstName,strLastName,strCustomerId,strIsLogin;

	public Login() {

	}

	public Login(int id, String UserName, String Password,String FirstName,String Lastname,String CustomerId,String IsLogin) {

		this.intId = id;
		this.strUserName = UserName;
		this.strPassword = Password;
		this.strFirstName = FirstName;
		this.strLastName=Lastname;
		this.strCustomerId=CustomerId;
		this.strIsLogin=IsLogin;

	}

	/**
	 * Leaves intId at 0. InsertLogin does not store the id, and SQLite assigns one.
	 */
	public Login(String UserName, String Password,String FirstName,String Lastname,String CustomerId,String IsLogin)

	{
		this.strUserName = UserName;
		this.strPassword = Password;
		this.strFirstName = FirstName;
		this.strLastName=Lastname;
		this.strCustomerId=CustomerId;
		this.strIsLogin=IsLogin;
	}

	public void setId(int id) {
		this.intId = id;
	}

	public void setUserName(String username) {

		this.strUserName = username;

	}

	public void setPassword(String Password) {

		this.strPassword = Password;
	}

	public void setFirstName(String FirstName) {

		this.strFirstName = FirstName;
	}

	public void setLastName(String LastName) {

		this.strLastName = LastName;
	}

	public void setCustomerID(String CustomerId) {

		this.strCustomerId = CustomerId;
	}

	public void setIsLogin(String IsLogin) {

		this.strIsLogin = IsLogin;
	}

	/**
	 * Returns the int id widened to long.
	 */
	public long getId() {
		return this.intId;
	}

	public String getUserName() {
		return this.strUserName;
	}

	public String getPassWord() {
		return this.strPassword;
	}


	public String getFirstName() {
		return this.strFirstName;
	}

	public String getLastName() {
		return this.strLastName;
	}

	public String getCustomerId() {
		return this.strCustomerId;
	}

	public String getIsLogin() {
		return this.strIsLogin;
	}
}
