package com.zaldetec.looklocation.entity;

/**
 * The server's answer to a friend, contact, location or redeem request: a code (1 is success) and a message.
 */
public class RequestFriend extends Codeentity {
}
