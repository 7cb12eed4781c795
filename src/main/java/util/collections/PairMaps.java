/*
 * Turns a collection of Kotlin Pairs into a Map the way Kotlin's toMap does. No pairs give an
 * empty map, one pair gives an immutable singleton map, and more give an insertion-ordered
 * LinkedHashMap.
 */
package util.collections;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PairMaps {
    /**
     * The argument must be a Collection. The one-pair path casts it to List and putAllPairs casts
     * it to ArrayList; any other type throws ClassCastException.
     */
    public static final Map toMap(Iterable iterable) {
        Collection collection = (Collection) iterable;
        int size = collection.size();
        if (size == 0) {
            return MapsKt.emptyMap();
        }
        if (size != 1) {
            return putAllPairs(iterable, new LinkedHashMap<>(MapsKt.mapCapacity(collection.size())));
        }
        Pair pair = (Pair) ((List) iterable).get(0);
        Intrinsics.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    /**
     * Pairs are put in iteration order, so for a repeated key the last pair's value wins.
     */
    public static final Map putAllPairs(Iterable iterable, Map map) {
        for (Pair pair : (ArrayList<Pair>) iterable) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
