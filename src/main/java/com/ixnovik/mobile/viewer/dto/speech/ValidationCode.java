/*
 * Query validation codes: one Warn_ code and seven Error_ codes.
 */
package com.ixnovik.mobile.viewer.dto.speech;

public enum ValidationCode {
	Warn_WilcardTermsIgnored,
	Error_Unparseable,
	Error_EmptyQuery,
	Error_AllTermsIgnored,
	Error_NonAlphaTermCharacters,
	Error_PhohibitedOperator,
	Error_ProhibitedBooleanComplexity,
	Error_TooManyTerms,
}
