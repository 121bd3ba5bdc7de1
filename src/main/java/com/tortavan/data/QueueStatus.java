package com.tortavan.data;

/**
 * The status of one queue ticket. QueueInfoActivity keeps a field of this type; its rows are
 * read straight from the reply, so nothing is kept here.
 */
public class QueueStatus {
}
