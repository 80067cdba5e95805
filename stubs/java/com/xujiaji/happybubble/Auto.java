// Stand-in for the HappyBubble library's automatic placement mode: AROUND puts the bubble on the side of the anchor with the most room.
package com.xujiaji.happybubble;

public enum Auto {
    AROUND
}
