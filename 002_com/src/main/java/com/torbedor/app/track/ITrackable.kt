package com.torbedor.app.track

/** Something events are tracked through (a page or a view). */
interface ITrackable

/** A view's tracker. */
interface IViewTrack : ITrackable
