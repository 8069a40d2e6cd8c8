package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/** Stand-in for the maker's MTop SDK finish event (outside SDK, not available): carries the response. */
public class MtopFinishEvent {
    private final MtopResponse response;

    public MtopFinishEvent(MtopResponse response) {
        this.response = response;
    }

    public MtopResponse getMtopResponse() {
        return response;
    }
}
