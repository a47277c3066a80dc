/*
 * Holds one public ticket string, reachable directly or through a getter/setter pair, and null
 * until assigned.
 */
package com.galmera.gameplus.impl.object;

public class GetTicketResponse {

    public String ticket;

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }
}
