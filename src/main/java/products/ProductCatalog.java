/*
 * Holds one process-wide catalog that reads the product's name through a ContentLoader. If init
 * has not run, get creates the catalog with a loader on the given context's application context.
 * Any later call to init replaces the catalog.
 */
package products;

import android.content.Context;

import com.velvevio.android.irish.R;

import ui.ContentLoader;

/**
 * The in-app product offered on the upgrade screen.
 */
public class ProductCatalog {

	private static ProductCatalog instance;

	private final ContentLoader loader;

	private ProductCatalog(ContentLoader loader) {
		this.loader = loader;
	}

	public static void init(ContentLoader loader) {
		instance = new ProductCatalog(loader);
	}

	public static ProductCatalog get(Context context) {
		if (instance == null) {
			init(new ContentLoader(context));
		}
		return instance;
	}

	public String getProductName() {
		return loader.getString(R.string.product_full_version);
	}
}
