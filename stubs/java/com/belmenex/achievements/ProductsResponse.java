package com.belmenex.achievements;

import java.util.Vector;

/** Stand-in for the Belmenex store SDK's product list reply. */
public class ProductsResponse {

	/** A store product: numeric id, name, cost and currency, all as text. */
	public static class Product {
		private final String m_szId;
		private final String m_szName;
		private final String m_szCost;
		private final String m_szCurrency;

		public Product(String szId, String szName, String szCost, String szCurrency) {
			m_szId = szId;
			m_szName = szName;
			m_szCost = szCost;
			m_szCurrency = szCurrency;
		}

		public String getId() {
			return m_szId;
		}

		public String getName() {
			return m_szName;
		}

		public String getCost() {
			return m_szCost;
		}

		public String getCurrency() {
			return m_szCurrency;
		}
	}

	private final Vector<Product> m_Products;

	public ProductsResponse(Vector<Product> products) {
		m_Products = products;
	}

	public Vector<Product> getProducts() {
		return m_Products;
	}
}
