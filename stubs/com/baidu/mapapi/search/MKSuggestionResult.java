// Stand-in for the Baidu Map SDK's MKSuggestionResult (2.x): a suggestion result (passed through, never read here).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
