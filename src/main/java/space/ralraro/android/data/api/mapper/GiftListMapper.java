/*
 * Maps a successful gift list response to domain gifts by passing each API gift through
 * GiftMapper, keeping the response's order. A null or unsuccessful response gives null.
 */
package space.ralraro.android.data.api.mapper;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.data.api.entities.ApiResponse;
import space.ralraro.android.data.api.entities.GiftListResponse;
import space.ralraro.android.domain.model.Gift;

public class GiftListMapper {

    public List<Gift> toGifts(ApiResponse<GiftListResponse> apiResponse) {
        if (apiResponse == null || !apiResponse.isSuccess()) {
            return null;
        }

        List<Gift> gifts = new ArrayList<>();
        for (space.ralraro.android.data.api.entities.Gift apiPresent : apiResponse.getResult().getGifts()) {
            // A new GiftMapper is made per item; since the class has no fields, this yields the
            // same result as reusing one instance.
            gifts.add(new GiftMapper().toGift(apiPresent));
        }

        return gifts;
    }
}
