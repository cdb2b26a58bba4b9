/*
 * Converts objects and lists to and from JSON, using a new Gson per call, and swallows any
 * failure. The serializers then return an empty string, and the deserializers return null or an
 * empty list. The list variants also report the exception through BuryLogger.logErrorAndToast
 * under exceptionTag.
 */
package com.branorio.common.bury.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.log.BuryLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
	/**
	 * A null bean gives "" rather than the JSON text "null".
	 */
	public static <T> String toJson2(T clsBean, Class<T> clsType) {
		String sReturn = "";
		if (clsBean != null) {
			try {
				Gson gson = new Gson();
				sReturn = gson.toJson(clsBean, clsType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sReturn;
	}

	/**
	 * Lists that ListUtils.isEmpty reports as empty give "" without calling Gson.
	 */
	public static <T> String listToJson(List<T> lsDatas, Type type) {
		String sList = "";
		if (!ListUtils.isEmpty(lsDatas)) {
			try {
				Gson gson = new Gson();
				sList = gson.toJson(lsDatas, type);
			} catch (Exception e) {
				e.printStackTrace();
				BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "Exception:" + e.getMessage());
			}
		}
		return sList;
	}

	/**
	 * Empty input or a parse failure returns null; the caller must cast the result to clsType.
	 */
	public static Object fromJson2(String sJson, Class clsType) {
		if (!TextUtils.isEmpty(sJson)) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(sJson, clsType);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The cast is unchecked, so type must describe a List. Empty input or a parse failure returns
	 * a new empty ArrayList.
	 */
	public static <T> List<T> fromJsonList(String sJson, final Type type) {
		if (!TextUtils.isEmpty(sJson)) {
			try {
				Gson gson = new Gson();
				return (List<T>) gson.fromJson(sJson, type);
			} catch (Exception e) {
				e.printStackTrace();
				BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "Exception:" + e.getMessage());
			}
		}
		return new ArrayList<>();
	}

}
