package com.belmenex.sdk.achievements;

import android.app.Activity;

import com.belmenex.achievements.AchievementLoader;
import com.belmenex.achievements.ProductsResponse;

import java.io.InputStream;
import java.util.Vector;

/**
 * Stand-in for the Belmenex store SDK's request service. Billing is not rebuilt: the products on
 * sale and the products owned are this class's state, filled by a test's own calls. Unpaid by
 * default: a purchase is refused and nothing is owned unless a test calls payNextPurchase() or own(id).
 */
public class DatabaseService {

	public enum DatabaseRequest {
		InAppPurchase_GetItemsForPurchase, InAppPurchase_PurchaseItem, InAppPurchase_GetPurchasedItems
	}

	/** Replies of the store; each request answers through one of these. */
	public interface DatabaseListener {
		void InAppPurchase_PurchaseItem_Response(boolean success, int productId);

		void InAppPurchase_GetItemsForPurchase_Response(ProductsResponse products, int requestId);

		void InAppPurchase_GetPurchasedItems_Response(ProductsResponse products, int requestId);

		void InAppPurchase_GetPurchasedItemURL_Response(String url, int requestId);

		void Analytics_GameEvent_Response(int requestId);

		void Game_LoadState_Response(InputStream state, int requestId);

		void Game_SaveState_Response(int requestId);

		void LeaderBoard_GetNearest_Response(LeaderBoardResult result, int requestId);

		void LeaderBoard_GetRange_Response(LeaderBoardResult result, int requestId);

		void LeaderBoard_GetTop50_Response(LeaderBoardResult result, int requestId);

		void LeaderBoard_SaveScore_Response(int requestId);

		void Achievement_GetAllAchievements_Response(AchievementLoader achievements, int requestId);

		void Achievement_SetAchievementComplete_Response(int requestId);

		void DatabaseRequestFailed(DatabaseRequest request, String error, String message, int requestId);
	}

	private static final Vector<ProductsResponse.Product> s_OnSale = new Vector<ProductsResponse.Product>();
	private static final Vector<ProductsResponse.Product> s_Owned = new Vector<ProductsResponse.Product>();
	private static boolean s_bPayNext = false;

	private final DatabaseListener m_Listener;

	public DatabaseService(Activity activity, DatabaseListener listener) {
		m_Listener = listener;
	}

	/** Test hook: empties the store. */
	public static void reset() {
		s_OnSale.clear();
		s_Owned.clear();
		s_bPayNext = false;
	}

	/** Test hook: puts a product on sale. */
	public static void addItem(String szId, String szName, String szCost, String szCurrency) {
		s_OnSale.add(new ProductsResponse.Product(szId, szName, szCost, szCurrency));
	}

	/** Test hook: marks a product on sale as owned. */
	public static void own(String szId) {
		s_Owned.add(find(szId));
	}

	/** Test hook: the next purchase is paid. */
	public static void payNextPurchase() {
		s_bPayNext = true;
	}

	private static ProductsResponse.Product find(String szId) {
		for (ProductsResponse.Product product : s_OnSale) {
			if (product.getId().equals(szId)) {
				return product;
			}
		}
		return null;
	}

	public void requestItemsForPurchase(int nRequestId) {
		m_Listener.InAppPurchase_GetItemsForPurchase_Response(new ProductsResponse(new Vector<ProductsResponse.Product>(s_OnSale)), nRequestId);
	}

	public void requestPurchaseItem(String szId, int nProductId) {
		ProductsResponse.Product product = find(szId);
		if (product == null) {
			m_Listener.DatabaseRequestFailed(DatabaseRequest.InAppPurchase_PurchaseItem, "not_found", "no such product", nProductId);
			return;
		}
		boolean bPaid = s_bPayNext;
		s_bPayNext = false;
		if (bPaid) {
			s_Owned.add(product);
		}
		m_Listener.InAppPurchase_PurchaseItem_Response(bPaid, nProductId);
	}

	public void requestPurchasedItems(int nRequestId) {
		m_Listener.InAppPurchase_GetPurchasedItems_Response(new ProductsResponse(new Vector<ProductsResponse.Product>(s_Owned)), nRequestId);
	}
}
