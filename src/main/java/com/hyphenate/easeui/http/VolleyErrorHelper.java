package com.hyphenate.easeui.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.R;

/**
 * Returns appropriate message which is to be displayed to the user against the
 * specified error object.
 * 
 */
public class VolleyErrorHelper {

	/**
	 * Returns appropriate message which is to be displayed to the user against
	 * the specified error object.
	 */
	public static String getMessage(Object error, Context context) {
		// Only network failures get a specific text. Every other error, server errors included,
		// gets the generic string. If reading the resources fails, "" is returned so callers
		// building toasts never receive null.
		try {
			if (isNetworkProblem(error)) {
				return context.getResources().getString(R.string.no_internet);
			}
			return context.getResources().getString(R.string.generic_error);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Determines whether the error is related to network
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, tries to determine whether to show a stock
	 * message or to show a message retrieved from the server.
	 */
	private static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				String message = error.getMessage();
				return message;

			default:
				return context.getResources().getString(R.string.generic_error);
			}
		}
		return context.getResources().getString(R.string.generic_error);
	}

}
