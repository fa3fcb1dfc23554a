/*
 * Gson JsonDeserializer that builds a PodDTO from a JSON object by reading its "dataSets" and
 * "widgetConfigs" arrays into lists of DatasetInstance and WidgetConfig. Each array element is
 * walked key by key with case-insensitive key matching. Elements marked as unsupported are turned
 * into null and dropped from the lists. Nested objects are typed by the substring found in their
 * "javaClass" string and handed back to the Gson context for full deserialization. Bare JSON
 * numbers, strings and booleans go through handlePrimitive, so numbers become Integer, Long or
 * Double rather than one fixed numeric type.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SortParams;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PODDeserializer implements JsonDeserializer<PodDTO> {

	@Override
	public PodDTO deserialize(JsonElement json, Type typeOfT,
							  JsonDeserializationContext context) throws JsonParseException {

		// Only JSON objects are parsed into a PodDTO; anything else yields null.
		return (!json.isJsonNull() && !json.isJsonPrimitive() && !json.isJsonArray()) ? handlePODDTO(
				json.getAsJsonObject(),context) : null;
	}

	/**
	 * Converts a JSON primitive to the narrowest fitting Java value: Boolean, String, Integer,
	 * Long or Double. For example 5 gives Integer 5, 3000000000 gives Long, and 2.5 gives Double.
	 */
	private Object handlePrimitive(JsonPrimitive json) {
		Object jsonObj;
		if (json.isBoolean()) {
			jsonObj = json.getAsBoolean();
		} else if (json.isString()) {
			jsonObj = json.getAsString();
		} else { // all numbers are big decimal
			final BigDecimal bigDec = json.getAsBigDecimal();
			//  check if it represents an Integer or Long
			try {
				// Throws ArithmeticException when the number has a nonzero fractional part, which
				// routes it to the Double branch. A value such as 2.0 passes this check and
				// becomes Integer 2.
				bigDec.toBigIntegerExact();

				try {
					jsonObj = bigDec.intValueExact();
				} catch (ArithmeticException e) {
					// Reached for whole numbers outside the int range, e.g. 3000000000 is returned
					// as a Long.
					jsonObj = bigDec.longValue();
				}
			} catch (ArithmeticException e) { // or Double or Float
				jsonObj = bigDec.doubleValue();
			}
		}

		return jsonObj;
	}

	private Object handleArray(JsonArray json, JsonDeserializationContext context) {
		final Object[] array = new Object[json.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = context.deserialize(json.get(i), Object.class);
		}

		return array;
	}

	/**
	 * Unknown keys are ignored; if "dataSets" or "widgetConfigs" is absent, the matching PodDTO
	 * field keeps its default of null rather than an empty list.
	 */
	private PodDTO handlePODDTO(JsonObject jsonObject, JsonDeserializationContext context) {
		PodDTO podDTO = new PodDTO();

		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("dataSets")) {
				podDTO.setDataSets(handleDataSets(entry.getValue(), context));
			}  else if (entry.getKey().equalsIgnoreCase("widgetConfigs")) {
				podDTO.setWidgetConfigs(handleWidgetConfigs(entry.getValue(), context));
			}
		}
		return podDTO;
	}
	//--------------------------------------
	//DataSets
	//--------------------------------------
	private ArrayList<DatasetInstance> handleDataSets(JsonElement jsonElement,
													  JsonDeserializationContext context) {

		// A null or non-array value yields an empty list, so callers get a list, not null,
		// whenever the key is present.
		ArrayList<DatasetInstance> dataSetInstanceList = new ArrayList<>();

		if (jsonElement.isJsonNull())
			return dataSetInstanceList;

		JsonArray jsonArray = null;
		if (jsonElement.isJsonArray()) {
			jsonArray = jsonElement.getAsJsonArray();
		} else
			return dataSetInstanceList;

		for (int i = 0; i < jsonArray.size(); i++) {

			// Each element must be a JSON object; getAsJsonObject throws IllegalStateException for
			// anything else.
			DatasetInstance dataSetInstance = parseDatasetInstance(jsonArray.get(i).getAsJsonObject(),
					context);
			// parseDatasetInstance returns null for skipped instances, so those never reach the
			// list.
			if(dataSetInstance != null) {
				dataSetInstanceList.add(dataSetInstance);
			}

		}
		return dataSetInstanceList;
	}

	/**
	 * Fills one DatasetInstance from its keys in entry order. It returns null when the instance is
	 * one that must be skipped.
	 */
	private DatasetInstance parseDatasetInstance(JsonObject jsonObject, JsonDeserializationContext context) {

		DatasetInstance datasetInstance = new DatasetInstance();
		JsonElement jsonElement = null;

		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			String key = entry.getKey();
			jsonElement = entry.getValue();

			// JSON null values leave the corresponding field unset instead of assigning null
			// explicitly.
			if (jsonElement.isJsonNull())
				continue;

			/*
			 * @instanceName: [String]: which is the unique identifier of the clone
			 *   of this DatasetInstance. DO NOT CONFUSE THIS FIELD WITH "datasetName".
			 *   Instances named "ViewerMessagesData" are skipped entirely.
			 */
			if (key.equalsIgnoreCase("instanceName")) {
				// The key match ignores case, but the value must equal "ViewerMessagesData"
				// exactly. On a match the loop stops and any fields set so far are discarded along
				// with the object.
				if (jsonElement.getAsString().equals("ViewerMessagesData")) {
					datasetInstance = null;
					break;
				} else {
					datasetInstance.setInstanceName(jsonElement.getAsString());
				}
			}
			// The service name which this object wants to clone
			else if (key.equalsIgnoreCase("serviceName")) {
				datasetInstance.setServiceName(jsonElement.getAsString());
			}
			// The respective method name for this service
			else if (key.equalsIgnoreCase("methodName")) {
				datasetInstance.setMethodName(jsonElement.getAsString());
			}
			/*
			 * Specifies the data which will be consumed by the service
			 */
			else if (key.equalsIgnoreCase("data")) {
				datasetInstance.setData(parseDataSetInstanceData(jsonElement, context));
			}
			/*
			 * Specify the arguments to be passed to the respective method.
			 * Any primitive data type can be passed or a complex input object.
			 */
			else if (key.equalsIgnoreCase("arguments")) {
				// The "arguments" value must be a JSON array; getAsJsonArray throws for an object
				// or primitive.
				JsonArray jsonArray = jsonElement.getAsJsonArray();
				if (!jsonArray.isJsonNull()) {
					datasetInstance.setArguments(parseDataSetInstanceArguments(jsonArray,
							context));
				}
			}
		}

		return datasetInstance;
	}

	/**
	 * Chooses the Java type for an instance's "data" value by JSON shape. An object is typed by
	 * its "javaClass" hint, an array always becomes ProgramShortDetailsDTO[], and a primitive goes
	 * through handlePrimitive. An object with no recognised hint leaves the result null.
	 */
	private Object parseDataSetInstanceData(JsonElement jsonElement,
											JsonDeserializationContext context) {
		Object data = null;

		if (jsonElement.isJsonNull()) {
			data = null;
		} else if (jsonElement.isJsonObject()) {
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
				String key = entry.getKey();
				JsonElement value = entry.getValue();

				if (key.equalsIgnoreCase("javaClass") && !jsonElement.isJsonNull()
						&& value.isJsonPrimitive()
						&& value.getAsJsonPrimitive().isString()) {
					String className = value.getAsJsonPrimitive().getAsString();
					// A substring test, so a package-qualified name such as
					// "x.y.CurrentNavResultsDTO" also matches. The first matching branch in this
					// order wins.
					if (className.contains("CurrentNavResultsDTO")) {
						// The whole object, including its "javaClass" entry, is passed to the
						// context for deserialization.
						CurrentNavResultsDTO current = context.deserialize(
								jsonElement, CurrentNavResultsDTO.class);
						data = current;
						break;
					} else if (className.contains("TagListResponse")) {
						TagListResponse tagResponse = context.deserialize(
								jsonElement, TagListResponse.class);
						data = tagResponse;
						break;
					} else if (className.contains("ChannelDetailsDTO")) {
						ChannelDetailsDTO channelDetailsDTO = context.deserialize(
								jsonElement, ChannelDetailsDTO.class);
						data = channelDetailsDTO;
						break;
					} else if (className.contains("ProgramShortDetailsDTO")) {
						// A single program object is wrapped in a one-element array, so data for
						// program summaries is always ProgramShortDetailsDTO[], matching the array
						// branch below.
						data = new ProgramShortDetailsDTO[] { context.deserialize(
								jsonElement, ProgramShortDetailsDTO.class) };
						break;
					} else if (className.contains("NavResponse")) {
						NavResponse navResponse = context
								.deserialize(jsonElement,
										NavResponse.class);
						data = navResponse;
						break;
					} else if (className.contains("ProgramDetailsDTO")) {
						ProgramDetailsDTO programDetailsDTO = (ProgramDetailsDTO) context
								.deserialize(jsonElement,
										ProgramDetailsDTO.class);
						data = programDetailsDTO;
						break;
					} else if (className.contains("ObjectNode")) {
						ObjectNode objectNode = (ObjectNode) context
								.deserialize(jsonElement,
										ObjectNode.class);
						data = objectNode;
						break;
					}
				}
			}
		} else if (jsonElement.isJsonArray()) {
			data = context.deserialize(jsonElement, ProgramShortDetailsDTO[].class);
		} else if (jsonElement.isJsonPrimitive()) {
			data = handlePrimitive(jsonElement.getAsJsonPrimitive());
		}

		return data;
	}

	/**
	 * Produces an array with the same length and positions as the JSON array. Nulls, nested arrays
	 * and objects without a recognised "javaClass" stay null in their slot.
	 */
	private Object[] parseDataSetInstanceArguments(JsonArray jsonArray,
												   JsonDeserializationContext context) {
		Object[] dataSetArguments = new Object[jsonArray.size()];

		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement jsonElement = jsonArray.get(i);

			if (jsonElement.isJsonNull()) {
				dataSetArguments[i] = null;
			} else if (jsonElement.isJsonObject()) {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
					String key = entry.getKey();
					JsonElement value = entry.getValue();

					if (key.equalsIgnoreCase("javaClass")
							&& !jsonElement.isJsonNull()
							&& value.isJsonPrimitive()
							&& value.getAsJsonPrimitive().isString()) {
						String className = value.getAsJsonPrimitive()
								.getAsString();

						// Only PagingParams and SortParams hints are recognised here; any other
						// class name leaves the slot null.
						if (className.contains("PagingParams")) {
							PagingParams pagingParams = context.deserialize(
									jsonElement, PagingParams.class);
							dataSetArguments[i] = pagingParams;
						} else if (className.contains("SortParams")) {
							SortParams sortParams = context.deserialize(
									jsonElement, SortParams.class);
							dataSetArguments[i] = sortParams;
						}
					}
				}
			} else if (jsonElement.isJsonPrimitive()) {
				dataSetArguments[i] = handlePrimitive(jsonElement
						.getAsJsonPrimitive());
			}
		}

		return dataSetArguments;
	}

	//--------------------------------------
	//Widget Configurations
	//--------------------------------------
	private ArrayList<WidgetConfig> handleWidgetConfigs(JsonElement jsonElement,
														JsonDeserializationContext context) {

		// Same rules as handleDataSets: a null or non-array value gives an empty list, and null
		// configs are left out.
		ArrayList<WidgetConfig> widgetConfigList = new ArrayList<>();

		if (jsonElement.isJsonNull())
			return widgetConfigList;

		JsonArray jsonArray = null;
		if (jsonElement.isJsonArray()) {
			jsonArray = jsonElement.getAsJsonArray();
		} else
			return widgetConfigList;

		for (int i = 0; i < jsonArray.size(); i++) {

			// Elements must be JSON objects, as getAsJsonObject throws otherwise.
			WidgetConfig widgetConfig = parseWidgetConfig(jsonArray.get(i)
					.getAsJsonObject(), context);
			if(widgetConfig != null)
				widgetConfigList.add(widgetConfig);
		}
		return widgetConfigList;
	}

	/**
	 * Builds one WidgetConfig from its keys. It returns null for widget types that are not
	 * supported, so handleWidgetConfigs drops them.
	 */
	private WidgetConfig parseWidgetConfig(JsonObject jsonWidgetConfigObject,
										   JsonDeserializationContext context) {

		WidgetConfig widgetConfig = new WidgetConfig();

		for (Map.Entry<String, JsonElement> entry : jsonWidgetConfigObject.entrySet()) {
			String key = entry.getKey();
			JsonElement jsonElement = entry.getValue();
			if (jsonElement.isJsonNull())
				continue;

			/*
			 * @widgetTypeId: [String]: the name of the web service which the
			 * user wants to clone.
			 */

			if (key.equalsIgnoreCase("widgetTypeId")) {
				String widgetName = jsonElement.getAsString();
				DataSetName widgetTypeId = DataSetName.fromString(widgetName);
				// The name is resolved through DataSetName.fromString only for this check. NONE,
				// VIEWER_MESSAGES and HTML all cause the whole config to be rejected.
				if (DataSetName.NONE == widgetTypeId ||
						DataSetName.VIEWER_MESSAGES == widgetTypeId ||
						DataSetName.HTML == widgetTypeId) { // unsupported widget types are skipped
					widgetConfig = null;
					break;
				} else {
					// The original string is stored, not the resolved DataSetName value, so its
					// case and spelling are kept as received.
					widgetConfig.setWidgetTypeId(widgetName);  // the name of the web service which the user wants to clone.
				}
			}
			/*
			 * [String]: the name of the web service which the user
			 * wants to clone.
			 */
			else if (key.equalsIgnoreCase("datasetName")) {
				widgetConfig.setDatasetName(jsonElement.getAsString());
			}
			/*
			 * [String]: Single value to get the corresponding
			 * DatasetInstance for this Widget.
			 */
			else if (key.equalsIgnoreCase("datasetInstanceName")) {
				widgetConfig.setDatasetInstanceName(jsonElement.getAsString());
			}
			/*
			 * [String]: Can be used by the widget in case the widget
			 * displays RSS feed data.
			 */
			else if (key.equalsIgnoreCase("rssLink")) {
				widgetConfig.setRssLink(jsonElement.getAsString());
			}
			/*
			 * params
			 * [Map]: this parameters can be used by the
			 * widgets depending on its functionality.
			 */
			else if (key.equalsIgnoreCase("params")) {
				// "params" must be a JSON object; getAsJsonObject throws for other shapes.
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				if (!jsonObject.isJsonNull()) {
					widgetConfig.setParams(parseWidgetConfigParams(jsonObject, context));
				}
			}
			/*
			* datasetParameters
			* [Array]: List of custom parameters which can be used by the client app.
			*/
			else if (key.equalsIgnoreCase("datasetParameters")) {
				JsonArray jsonArray = jsonElement.getAsJsonArray();
				if (!jsonArray.isJsonNull()) {
					widgetConfig
							.setDatasetParameters(parseWidgetConfigDataSetParameters(
									jsonArray, context));
				}
			}
		}

		return widgetConfig;
	}

	/**
	 * Primitive values are converted through handlePrimitive, and nested objects are kept as raw
	 * JsonObject. Arrays and JSON nulls are left out of the map, so such keys are simply absent.
	 */
	private Map<String, Object> parseWidgetConfigParams(JsonObject jsonParamObject, JsonDeserializationContext context) {
		Map<String, Object> params = new HashMap<>();

		for (Map.Entry<String, JsonElement> entry : jsonParamObject.entrySet()) {
			String key = entry.getKey();
			JsonElement jsonElement = entry.getValue();

			if (jsonElement.isJsonPrimitive()) {
				params.put(key, handlePrimitive(jsonElement.getAsJsonPrimitive()));
			} else if (jsonElement.isJsonObject()) {
				params.put(key, jsonElement.getAsJsonObject());
			}
		}

		return params;
	}

	/**
	 * Same slot-preserving rules as parseDataSetInstanceArguments. Each recognised object is
	 * deserialized through the context as PagingParams or SortParams.
	 */
	private Object[] parseWidgetConfigDataSetParameters(JsonArray jsonArray,
														JsonDeserializationContext context) {
		Object[] dataSetObject = new Object[jsonArray.size()];

		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement jsonElement = jsonArray.get(i);
			if (jsonElement.isJsonNull()) {
				dataSetObject[i] = null;
			} else if (jsonElement.isJsonObject()) {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
					String key = entry.getKey();
					JsonElement value = entry.getValue();

					if (key.equalsIgnoreCase("javaClass")
							&& !jsonElement.isJsonNull()
							&& value.isJsonPrimitive()
							&& value.getAsJsonPrimitive().isString()) {
						String className = value.getAsJsonPrimitive()
								.getAsString();

						if (className.contains("PagingParams")) {
							PagingParams pagingParams = context.deserialize(
									jsonElement, PagingParams.class);
							dataSetObject[i] = pagingParams;
							// Stops scanning this object's keys once its class has been resolved.
							break;
						} else if (className.contains("SortParams")) {
							SortParams sortParams = context.deserialize(
									jsonElement, SortParams.class);
							dataSetObject[i] = sortParams;
							break;
						}
					}
				}
			} else if (jsonElement.isJsonPrimitive()) {
				dataSetObject[i] = handlePrimitive(jsonElement
						.getAsJsonPrimitive());
			}
		}

		return dataSetObject;
	}
}
