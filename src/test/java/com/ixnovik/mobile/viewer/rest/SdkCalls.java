package com.ixnovik.mobile.viewer.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the SDK job tests share: an SDK call run to its answer, paging by title, program titles. */
public final class SdkCalls {

	private SdkCalls() {
	}

	/** An SDK call given the handler to answer; raw, so one form fits every handler type. */
	@SuppressWarnings("rawtypes")
	public interface Call {
		void send(QUSDKResponseHandler handler);
	}

	/** Runs an SDK call and the main looper until its handler answers; checks success or error. */
	public static QUResponse<?> call(Call request, boolean success) {
		final List<QUResponse<?>> result = new ArrayList<>();
		final boolean[] succeeded = new boolean[1];
		request.send(new QUSDKResponseHandler<Object>() {
			@Override
			public void onSuccess(QUResponse<?> response) {
				succeeded[0] = true;
				result.add(response);
			}

			@Override
			public void onError(QUResponse<?> response) {
				result.add(response);
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (result.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertFalse("no answer", result.isEmpty());
		assertEquals("success", success, succeeded[0]);
		return result.get(0);
	}

	public static QUPaginationParams paging(int start, int size) {
		Sort byTitle = new Sort();
		byTitle.setKey("title");
		byTitle.setDirection(Sort.ORDER_ASC);
		QUPaginationParams params = new QUPaginationParams();
		params.setPagingParams(new PagingParams(start, size));
		params.setSortParams(new SortParams(new Sort[] {byTitle}));
		return params;
	}

	public static List<String> titles(QUProgramSummaryDTO[] programs) {
		List<String> out = new ArrayList<>();
		for (QUProgramSummaryDTO p : programs) {
			out.add(p.getProgramTitle());
		}
		return out;
	}

	public static List<String> titles(String... titles) {
		return Arrays.asList(titles);
	}
}
