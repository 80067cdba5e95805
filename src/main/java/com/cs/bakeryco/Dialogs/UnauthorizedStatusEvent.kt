package com.cs.bakeryco.Dialogs

/**
 * Posted on the EventBus by EmailVerifyOtpDialog when the server answers 401 (session ended).
 */
class UnauthorizedStatusEvent
