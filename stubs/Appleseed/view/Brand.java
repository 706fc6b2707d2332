// Stand-in for the loading program's brand names.
package Appleseed.view;

public class Brand
{
	public static final String PRODUCT_NAME_FOLDER = "DataLogger";
}
