/*
 * Gson deserializer that turns a JSON array of page objects into a QUPageDTO array. deserialize
 * walks the array and passes each element to buildPageDTO, which reads the type id, parameters and
 * pagination and holds back the "data" value. parsePageData then picks the payload class from the
 * type id, and parseWidgetConfigParams and handlePrimitive convert parameter values and bare
 * scalars into Java objects. Pages of excluded types are dropped, so the result can be shorter
 * than the input array.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.TagListItemDTO;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QUPageDeserializer implements JsonDeserializer<QUPageDTO[]> {

    @Override
    public QUPageDTO[] deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context ) throws JsonParseException {
        QUPageDTO[] dtos;
        QUPageDTO pageDTO;

        dtos = null;

        // Only an array yields a result; JSON null, a primitive or a single object all make this
        // method return null rather than an empty array.
        if( !json.isJsonNull() && !json.isJsonPrimitive() ) {
            if( json.isJsonArray() ) {
                final ArrayList<QUPageDTO> pageList;
                final JsonArray pageDTOJSONArray;
                final int arraySize;
                pageList = new ArrayList<QUPageDTO>();
                pageDTOJSONArray = json.getAsJsonArray();

                arraySize = pageDTOJSONArray.size();

                for( int i = 0; i < arraySize; i++ ) {
                    pageDTO = buildPageDTO( pageDTOJSONArray.get( i ), context );
                    // buildPageDTO returns null for excluded page types, and skipping those keeps
                    // null entries out of the result. For example, three input pages of which one
                    // is an HTML page give a two-element array.
                    if( pageDTO != null ) {
                        pageList.add( pageDTO );
                    }
                }
                dtos = pageList.toArray( new QUPageDTO[pageList.size()] );
            }
        }

        return dtos;
    }

    /**
     * Converts a JSON scalar to a boxed Java value: Boolean or String, or for a number an Integer
     * when it is whole and fits in an int, a Long when it is whole but wider, and otherwise a
     * Double. For example, 42 gives Integer 42, 3000000000 gives Long 3000000000, 2.5 gives Double
     * 2.5, and 7.0 gives Integer 7, because a zero fraction still converts exactly.
     */
    private Object handlePrimitive( JsonPrimitive json ) {
        Object value;

        if( json.isBoolean() ) {
            value =  json.getAsBoolean();
        } else if( json.isString() ) {
            value = json.getAsString();
        } else {
            final BigDecimal bigDec = json.getAsBigDecimal();
            try {
                // Throws when the number has a fractional part
                bigDec.toBigIntegerExact();

                try {
                    value = bigDec.intValueExact();
                } catch( ArithmeticException ae ) {
                    value = bigDec.longValue();
                }
            } catch( ArithmeticException ae ) {
                value = bigDec.doubleValue();
            }
        }

        return value;
    }

    private QUPageDTO buildPageDTO( JsonElement jsonElement,
                                    JsonDeserializationContext context ) {
        final QUPageDTO pageDTO;

        pageDTO = new QUPageDTO();
        JsonElement jsonInternalElement;
        JsonObject jsonObject;
        JsonElement dataElement = null;

        // Keys match case-insensitively, and keys other than the four handled here are ignored;
        // getAsJsonObject throws if a page element is not a JSON object.
        for( Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet() ) {
            String key = entry.getKey();

            jsonInternalElement = entry.getValue();

            // A JSON null value is skipped, so the matching DTO field stays unset.
            if( jsonInternalElement.isJsonNull() ) {
                continue;
            }

            if( key.equalsIgnoreCase( "podTypeId" ) ) {
                String pageType = jsonInternalElement.getAsString();
                DataSetName pageTypeId = DataSetName.fromString( pageType );

                // A page of type NONE, VIEWER_MESSAGES or HTML is discarded as a whole by
                // returning null, even if other keys were already read.
                if( DataSetName.NONE != pageTypeId && DataSetName.VIEWER_MESSAGES != pageTypeId
                        && DataSetName.HTML != pageTypeId ) {
                    pageDTO.setPageTypeId( pageType );
                } else {
                    return null;
                }
            } else {
                if( key.equalsIgnoreCase( "podParameters" ) ) {
                    // getAsJsonObject throws if podParameters holds something other than an
                    // object.
                    jsonObject = jsonInternalElement.getAsJsonObject();
                    if( !jsonObject.isJsonNull() ) {
                        pageDTO.setPagePodParams( parseWidgetConfigParams( jsonObject, context ) );
                    }
                    continue;
                }
                if( key.equalsIgnoreCase( "pagination" ) ) {
                    // Pagination is handed back to Gson through the context to map onto
                    // QUPaginationParams.
                    QUPaginationParams paginationParams = context.deserialize( jsonInternalElement, QUPaginationParams.class );
                    pageDTO.setPagingParams( paginationParams );
                    continue;
                }
                // The page type picks the data class, so "data" is parsed once all keys are read.
                if( key.equalsIgnoreCase( "data" ) ) {
                    dataElement = jsonInternalElement;
                    continue;
                }
            }
        }

        // The type id read in the loop now decides how the payload is parsed; it is null if the
        // page had no podTypeId key.
        if( dataElement != null ) {
            pageDTO.setPageData( parsePageData( pageDTO.getPageTypeId(), dataElement, context ) );
        }

        return pageDTO;
    }

    /**
     * Maps the payload by page type. An object becomes channel or program details, and an array
     * becomes category summaries, program summaries or tag items. A scalar goes through
     * handlePrimitive whatever the type. A type with no matching case leaves the result null.
     */
    private Object parsePageData( String pageType,
                                  JsonElement jsonElement,
                                  JsonDeserializationContext context ) {
        DataSetName pageTypeId = DataSetName.fromString( pageType );
        Object data = null;

        if( jsonElement.isJsonNull() ) {
            data = null;
        } else if( jsonElement.isJsonObject() ) {
            switch( pageTypeId ) {
                case DETAILS_CHANNEL:
                    data = context.deserialize( jsonElement, QUChannelDetailsDTO.class );
                    break;
                case SHOW_CASE:
                    data = context.deserialize( jsonElement, QUProgramDetailsDTO.class );
                    break;
            }
        } else if( jsonElement.isJsonArray() ) {

            switch( pageTypeId ) {
                case ALL_CATEGORIES:
                    data = context.deserialize( jsonElement, QUCategorySummaryDTO[].class );
                    break;
                case ALL_PROGRAMS:
                case ALL_PROGRAMS_CHANNEL:
                case MOST_LIKED:
                case MOST_RECENT:
                case MOST_VIEWED:
                case MOST_RECENT_CHANNEL:
                case MOST_VIEWED_CHANNEL:
                case MOST_LIKED_CHANNEL:
                case FEATURED:
                case UPCOMING:
                case FACET_SEARCH:
                case PROGRAM_SEARCH:
                    data = context.deserialize( jsonElement, QUProgramSummaryDTO[].class );
                    break;
                case ALL_TAGS:
                case ALL_TAGS_CHANNEL:
                    data = context.deserialize( jsonElement, TagListItemDTO[].class );
                    break;
            }
        } else if( jsonElement.isJsonPrimitive() ) {

            data = handlePrimitive( jsonElement.getAsJsonPrimitive() );
        }
        return data;
    }

    /**
     * Builds a fresh HashMap of parameters: scalars are converted by handlePrimitive, nested
     * objects are kept as raw JsonObject values, and arrays and JSON nulls are left out.
     */
    private Map<String, Object> parseWidgetConfigParams( JsonObject jsonParamObject,
                                                         JsonDeserializationContext context ) {
        final Map<String, Object> params;

        params = new HashMap<String, Object>();

        JsonElement jsonElement;

        for( Map.Entry<String, JsonElement> entry : jsonParamObject.entrySet() ) {
            String key = entry.getKey();

            jsonElement = entry.getValue();
            if( jsonElement.isJsonPrimitive() ) {
                params.put( key, handlePrimitive( jsonElement.getAsJsonPrimitive() ) );
            } else if( jsonElement.isJsonObject() ) {
                params.put( key, jsonElement.getAsJsonObject() );
            }
        }

        return params;
    }

}
