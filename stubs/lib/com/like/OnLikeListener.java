// Stand-in for the LikeButton library's listener (not served by any registry): called members only.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
