/*
 * Stores shopping-cart entries in djy_shopcart, with each row flattening a Product and its Shop.
 * Every method opens the database through ShopCartDbHelper, runs one statement and closes the
 * database in finally. Write methods return false after printing the exception. getAllProduct
 * returns whatever it read before an error, and getProductById returns null on error or when no
 * row matches. Delete identifies rows by productId alone, while update and lookup use productId,
 * shopId and productDescrible together.
 */
package com.pritaria.buy.dao.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritaria.buy.bean.Product;
import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.dao.IShopCartDao;

import java.util.ArrayList;
import java.util.List;

public class ShopCartDaoImpl implements IShopCartDao {
	
	private static String TAG = "buylog";

	private ShopCartDbHelper dbHelper;
	
	public ShopCartDaoImpl(Context context) {
		dbHelper = new ShopCartDbHelper(context);
	}

	@Override
	public boolean addCart(Product product) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The column list must match the order of the param array. Nothing checks for an existing
		// row, so adding the same product twice stores two rows; getProductById and updateCount
		// let a caller find a row and change its count instead.
		String sql = "insert into djy_shopcart(shopId ,shopName,shopAddress,productId ,"
				+ "productName,productPrice,productDescrible,productbuyCount,shopFather,gId,attId) "
				+ "values(?,?,?,?,?,?,?,?,?,?,?)";
		boolean success = true;
		try {
			// product.getShop() is dereferenced here, so a product without a shop throws inside
			// the try and the method returns false.
			Object[] param = new Object[]{
					product.getShop().getShopId(),
					product.getShop().getShopName(),
					product.getShop().getShopAddress(),
					product.getProductId(),
					product.getProductName(),
					product.getProductPrice(),
					product.getProductDescrible(),
					product.getProductbuyCount(),
					product.getShop().getFather(),
					product.getgId(),
					product.getAttId()
					
			};
			db.execSQL(sql,param);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return success;
	}

	
	
	
	@Override
	public boolean delCart(String productId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row with this productId, whatever its shop or description.
		String sql = "delete from djy_shopcart where productId = ?";
		boolean success = true;
		try {
			db.execSQL(sql,new Object[]{productId});
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return success;
	}

	@Override
	public List<Product> getAllProduct() {
		// Selects the same eleven columns that addCart writes, so the indexes 0 to 10 below follow
		// this list.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select shopId ,shopName,shopAddress,productId ,"
				+ "productName,productPrice,productDescrible,productbuyCount,shopFather,gId,attId "
				+ "from djy_shopcart";
		
		List<Product> list = new ArrayList<Product>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// Each row gets a new Product and a new Shop, so products from the same shop share no
			// Shop object. Column 8, shopFather, is set on the Shop rather than the Product.
			while(cursor.moveToNext()){
				Product product = new Product();
				String shopId = cursor .getString(0);
				Shop shop = new Shop();
				shop.setShopId(shopId);
				String shopName = cursor.getString(1);
				shop.setShopName(shopName);
				String shopAddress = cursor.getString(2);
				shop.setShopAddress(shopAddress);
				product.setShop(shop);
				String productId = cursor .getString(3);
				product.setProductId(productId);
				String productName = cursor.getString(4);
				product.setProductName(productName);
				double productPrice = cursor.getDouble(5);
				product.setProductPrice(productPrice);
				String productDescrible = cursor.getString(6);
				product.setProductDescrible(productDescrible);
				int productbuyCount = cursor.getInt(7);
				product.setProductbuyCount(productbuyCount);
				String shopFather = cursor.getString(8);
				shop.setFather(shopFather);
				int gId = cursor.getInt(9);
				product.setgId(gId);
				String attId = cursor.getString(10);
				product.setAttId(attId);
				
				list.add(product);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	@Override
	public boolean updateCount(int count, String productId,String shopId,String desc) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean success = true;
		// Matches on all three keys. If no row matches, execSQL still succeeds and the method
		// returns true. Example: count 3 with ("12","5","red") changes only the row holding
		// exactly those three values.
		String sql = "update djy_shopcart set productbuyCount = ? where productId=? and shopId=? and productDescrible=?";
		try {
			Object[] param = new Object[]{
					count,
					productId,
					shopId,
					desc
			};
			db.execSQL(sql,param);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}finally{
			if(db != null ) db.close();
		}
		return success;
	}
	@Override
	public Product getProductById(String productId,String shopId,String desc) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select productbuyCount from djy_shopcart where productId=? and shopId=? and productDescrible=?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{productId,shopId,desc});
			Product product = null;
			while(cursor.moveToNext()){
				product = new Product();
				int productbuyCount = cursor.getInt(0);
				product.setProductbuyCount(productbuyCount);
			}
			// Returning inside the try still runs finally, so the cursor and database are closed
			// first.
			return product;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null ) cursor.close();
			if(db != null) db.close();
		}
		return null;
	}
}
